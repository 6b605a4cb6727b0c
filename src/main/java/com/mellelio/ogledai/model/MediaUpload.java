package com.mellelio.ogledai.model;

/**
 * Media file entry with upload state; mediaType defaults to Unknown.
 */
public class MediaUpload extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public MediaType mediaType = MediaType.Unknown;

    public String filename;

    public String thumbFilename;

    public String mimetype;

    public String title;

    public int filesize;

    public boolean uploaded;
}

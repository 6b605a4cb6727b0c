package com.fennera.control.ptp.packet;

/**
 * The bytes of an object, a thumbnail or a resized image, as the camera sent them.
 */
public class FileResponse {
    private final byte[] bytes;

    public FileResponse(byte[] data) {
        this.bytes = data;
    }

    public byte[] a() {
        return bytes;
    }
}

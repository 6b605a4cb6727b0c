package com.valrario.lightcast.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The MIME type that the file's extension names, or null.
     */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);

        if (StringUtils.isNullOrEmpty(ext) && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }

        return StringUtils.isNullOrEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    /**
     * Deletes what the directory holds, and the directory itself when includeDir is set. A
     * missing directory is left alone.
     */
    public static void deleteDirectory(File dir, boolean includeDir) {
        if (dir == null || !dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f, true);
                } else {
                    f.delete();
                }
            }
        }

        if (includeDir) {
            dir.delete();
        }
    }
}

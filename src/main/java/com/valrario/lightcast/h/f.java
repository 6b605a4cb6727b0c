/*
 * Forwards a recursive delete to FileUtils.deleteDirectory, passing dir and includeDir through
 * unchanged.
 */
package com.valrario.lightcast.h;

import com.valrario.lightcast.utils.FileUtils;

import java.io.File;

/**
 * Recursive delete: FileUtils.deleteDirectory.
 */
public class f {

    public static void a(File dir, boolean includeDir) {
        FileUtils.deleteDirectory(dir, includeDir);
    }
}

package com.mellelio.ogledai;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Cleans the app's cache folder (AppUtils.getCacheDirectory): everything in it, or only the files
 * not touched for MAX_AGE_MS.
 */
class CachePurger {
    /**
     * Files older than this go on an ordinary purge.
     */
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    private final Logger logger = LoggerFactory.getLogger(CachePurger.class);
    private final Context context;
    private final File cacheDir;

    CachePurger(Context context, File cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;
    }

    /**
     * A missing folder is nothing to purge; the folder itself stays.
     */
    public void purgeCache(boolean purgeAll) throws Exception {
        if (!cacheDir.isDirectory()) {
            return;
        }

        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        int removed = purge(cacheDir, purgeAll, oldest);

        logger.info("Cache purged (all: " + purgeAll + "), files removed: " + removed);
    }

    private int purge(File dir, boolean purgeAll, long oldest) throws Exception {
        File[] files = dir.listFiles();

        if (files == null) {
            throw new Exception("Could not list " + dir);
        }

        int removed = 0;

        for (File file : files) {
            if (file.isDirectory()) {
                removed += purge(file, purgeAll, oldest);

                String[] left = file.list();
                if (left != null && left.length == 0) {
                    file.delete();
                }
            } else if (purgeAll || file.lastModified() < oldest) {
                if (file.delete()) {
                    removed++;
                }
            }
        }

        return removed;
    }
}

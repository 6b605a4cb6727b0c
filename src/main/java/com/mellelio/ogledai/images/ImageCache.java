package com.mellelio.ogledai.images;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Disk cache of downloaded images under the app's cache dir (AppUtils.getCacheDirectory, which
 * CachePurger cleans at start): one folder per cache key (wcache/images/KEY), one file per URL,
 * named by the MD5 of the URL.
 */
public class ImageCache {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Logger logger = LoggerFactory.getLogger(ImageCache.class);
    private final File dir;

    ImageCache(Context context) {
        dir = new File(AppUtils.getCacheDirectory(context), "images");
    }

    /**
     * The path of the image at url kept under key, downloaded first when it is not there yet (so
     * not on the UI thread). Null for an empty URL or a failed download.
     */
    public String getFilePath(String key, String url) {
        if (url == null || url.length() < 1) {
            return null;
        }

        File file = new File(new File(dir, key), md5(url));

        if (!file.exists() && !download(url, file)) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /** Writes to a temporary file first, so a broken download never stands as the cached file. */
    private boolean download(String url, File file) {
        File tmp = null;
        HttpURLConnection conn = null;

        try {
            file.getParentFile().mkdirs();
            tmp = File.createTempFile("download", ".part", file.getParentFile());

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.warn("image download failed: HTTP " + conn.getResponseCode() + " " + url);
                return false;
            }

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }

            return tmp.renameTo(file) || file.exists();
        } catch (Exception ex) {
            logger.warn("image download failed: " + url, ex);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}

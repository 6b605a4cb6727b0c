package com.mellelio.ogledai.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One image to load: its URL, the cache key it is kept under on disk and in memory, and the size
 * it is wanted at (0, 0 = as it is). Decoded bitmaps stay in a memory cache shared by all
 * requests until clearCache.
 */
public class ImageRequest {
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private final Logger logger = LoggerFactory.getLogger(ImageRequest.class);
    private final String cacheKey;
    private final String url;
    private final int width;
    private final int height;
    private Context context;

    public ImageRequest(String cacheKey, String url, int width, int height) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public ImageRequest(String cacheKey, String url) {
        this(cacheKey, url, 0, 0);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The disk cache; setContext must have run (SmartImageView sets its own context). */
    public ImageCache getCache() {
        return new ImageCache(context);
    }

    /** Empties the memory cache (the app calls it when memory runs low); files stay on disk. */
    public static void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * The bitmap, from memory, from disk or downloaded, decoded no smaller than the wanted size
     * (sampled down by powers of two). Null when there is no image. Not on the UI thread.
     */
    Bitmap getBitmap() {
        String memoryKey = cacheKey + "|" + width + "x" + height + "|" + url;
        Bitmap bitmap = memoryCache.get(memoryKey);

        if (bitmap != null) {
            return bitmap;
        }

        try {
            String path = getCache().getFilePath(cacheKey, url);

            if (path == null) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                int sample = 1;
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }

                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }

            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception ex) {
            logger.warn("image load failed: " + url, ex);
            return null;
        }

        if (bitmap != null) {
            memoryCache.put(memoryKey, bitmap);
        }

        return bitmap;
    }
}

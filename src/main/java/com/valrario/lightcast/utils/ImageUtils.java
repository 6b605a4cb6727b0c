package com.valrario.lightcast.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files.
 */
public class ImageUtils {

    /**
     * Writes a JPEG thumbnail of width x height at the given quality, cropped from the middle of
     * the source so that it fills the frame.
     */
    public static void createThumbnail(String sourcePath, String thumbPath, int quality, int width, int height)
            throws IOException {
        Bitmap src = BitmapUtils.decodeScaled(sourcePath, width, height);

        if (src == null) {
            throw new IOException("Could not decode image: " + sourcePath);
        }

        // the largest part of the source with the thumbnail's aspect ratio
        int cw = src.getWidth();
        int ch = cw * height / width;
        if (ch > src.getHeight()) {
            ch = src.getHeight();
            cw = ch * width / height;
        }
        int left = (src.getWidth() - cw) / 2;
        int top = (src.getHeight() - ch) / 2;

        Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(thumb).drawBitmap(src, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, width, height), null);

        FileOutputStream out = new FileOutputStream(thumbPath);
        try {
            if (!thumb.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Could not write thumbnail: " + thumbPath);
            }
        } finally {
            out.close();
            src.recycle();
            thumb.recycle();
        }
    }
}

/*
 * Loads typefaces from app assets and keeps each one in a process-wide map keyed by asset path, so
 * repeated requests reuse the same Typeface. applyTypeface loads through the cache and sets the
 * result on a text view, logging rather than throwing on failure.
 */
package com.valrario.lightcast.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.TreeMap;

public class TypefaceCache {

    private static TypefaceCache instance;

    private TreeMap<String, Typeface> typefaces = new TreeMap<>();

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }

        return instance;
    }

    public Typeface loadTypeface(Context ctx, String assetPath) {
        Typeface tf = typefaces.get(assetPath);

        // A failed load is not stored, so the same path is retried on every call and returns null
        // each time.
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), assetPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            typefaces.put(assetPath, tf);
        }

        return tf;
    }

    /**
     * Any exception from loading or setting the typeface is printed and swallowed.
     */
    public void applyTypeface(Context ctx, TextView tv, String assetPath) {
        try {
            Typeface tf = loadTypeface(ctx, assetPath);
            tv.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

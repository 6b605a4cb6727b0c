/*
 * Applies an asset typeface to text views found under a view, either across a whole activity
 * window or only among children carrying a given integer tag. Every path ends in TypefaceCache, so
 * each font file is loaded once per process.
 */
package com.valrario.lightcast.ui.typeface;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {

    public static void applyTypefaceToActivity(Activity act, String assetPath) {
        // Starts from the window's root view, above the content frame, so text views anywhere in
        // the window are reached.
        View rootView = act.findViewById(android.R.id.content).getRootView();
        // The application context is passed to reach the assets without holding the activity.
        applyTypefaceToViews(act.getApplicationContext(), rootView, assetPath);
    }

    /**
     * Only looks at the group's direct children, not deeper descendants; a lone TextView is styled
     * whatever its tag.
     */
    public static void applyTypefaceByTag(Context ctx, View view, int tag, String assetPath) {
        final ViewGroup group;
        if (view instanceof ViewGroup) {
            group = (ViewGroup) view;

            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    TextView textview = (TextView) group.getChildAt(i);
                    Object textViewTag = textview.getTag();

                    // text views without a tag are skipped
                    if (textViewTag instanceof Integer && (Integer) textViewTag == tag) {
                        applyTypefaceToView(ctx, textview, assetPath);
                    }
                }
            }
        } else if (view instanceof TextView) {
            applyTypefaceToView(ctx, (TextView) view, assetPath);
        }
    }

    /**
     * Walks the tree depth-first, recursing into every ViewGroup and styling each TextView leaf it
     * reaches.
     */
    public static void applyTypefaceToViews(Context ctx, View view, String assetPath) {
        final ViewGroup group;
        if (view instanceof ViewGroup) {
            group = (ViewGroup) view;

            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {
                applyTypefaceToViews(ctx, group.getChildAt(i), assetPath);
            }
        } else if (view instanceof TextView) {
            applyTypefaceToView(ctx, (TextView) view, assetPath);
        }
    }

    public static void applyTypefaceToView(Context ctx, TextView tv, String assetPath) {
        TypefaceCache.getInstance().applyTypeface(ctx, tv, assetPath);
    }
}

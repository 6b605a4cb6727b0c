package com.mellelio.ogledai.offers;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer indicator in SearchActivity's action bar: SearchDrawerToggle hands the drawer's slide
 * here (instead of to the toggle), so the indicator follows the finger, and says after each
 * settle which way it turns next.
 */
class ActionBarHelper {
    private final DrawerArrowDrawable indicator;

    ActionBarHelper(ActionBarDrawerToggle drawerToggle) {
        this.indicator = drawerToggle.getDrawerArrowDrawable();
    }

    /**
     * True turns the indicator the mirrored way on the next slide.
     */
    void setDrawerOpened(boolean opened) {
        indicator.setVerticalMirror(opened);
    }

    /**
     * 0 is the closed drawer (the three lines), 1 the open one (the arrow).
     */
    void setDrawerOffset(float offset) {
        indicator.setProgress(Math.min(1f, Math.max(0f, offset)));
    }
}

package com.mellelio.ogledai;

/**
 * One entry of the navigation drawer: its key (what SearchActivity.handleDrawerItem does) and the
 * text shown.
 */
public class DrawerItem {
    public String key;
    public String title;

    public DrawerItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}

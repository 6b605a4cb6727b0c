package com.mellelio.ogledai;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of a TabHost tab whose screen is a fragment: an empty view.
 */
public class TabContentFactory implements TabHost.TabContentFactory {

    private final Context context;

    public TabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);

        return view;
    }
}

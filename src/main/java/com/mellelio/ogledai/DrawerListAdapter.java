/*
 * Builds the navigation drawer's rows, reusing recycled row views and restyling each one from its
 * item's key, and tells the list which positions can be clicked.
 */
package com.mellelio.ogledai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The navigation drawer's rows (layout drawer_list_item), one per DrawerItem. Items with no key
 * are group headers: shown in bold and not selectable.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Light grey background for header rows; every other row gets a transparent one.
     */
    private static final int HEADER_COLOR = Color.rgb(224, 224, 224);

    public DrawerListAdapter(Context context, List<DrawerItem> items) {
        super(context, R.layout.drawer_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row is reused as it is; only when the list passes none is a new
        // drawer_list_item inflated.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }

        DrawerItem item = getItem(position);

        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(item.title);
        // Typeface and background are set on every row, so a recycled header view does not stay
        // bold and grey when it is reused for an ordinary item.
        title.setTypeface(null, item.key == null ? Typeface.BOLD : Typeface.NORMAL);
        row.setBackgroundColor(item.key == null ? HEADER_COLOR : Color.TRANSPARENT);

        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).key != null;
    }
}

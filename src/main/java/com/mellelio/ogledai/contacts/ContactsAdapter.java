/*
 * Backs the contacts ListView with a mixed list of section headers and contact rows, drawing each
 * kind with its own layout. setItems and the filter replace visibleItems, which every
 * position-based method reads, while allItems keeps the unfiltered list the filter starts from.
 */
package com.mellelio.ogledai.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mellelio.ogledai.R;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsAdapter extends BaseAdapter implements Filterable {
    ArrayList<ListItem> visibleItems;
    ArrayList<ListItem> allItems;
    ArrayList<ListItem> filteredItems;
    private ContactFilter filter;

    /**
     * The index is a position in visibleItems, the list currently shown.
     */
    public ListItem getItemAt(int mappedIndex) {
        return visibleItems.get(mappedIndex);
    }

    public void setItems(ArrayList<ListItem> newVisibleItems, ArrayList<ListItem> newAllItems) {
        visibleItems = newVisibleItems;
        allItems = newAllItems;
    }

    @Override
    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once per adapter; reloadContacts makes a new adapter and so a new filter.
        if (filter == null) {
            filter = new ContactFilter(this);
        }

        return filter;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list is filtered.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // 1 marks a section header and 0 a contact; getView and ContactFilter both branch on these
        // values.
        return (getItemAt(i) instanceof SectionItem) ? 1 : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            // contact

            if (view == null) {
                // A recycled view is handed back only for the same view type, so a non-null view
                // already has this branch's layout.
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.item_list_view,
                        viewGroup, false);
            }

            ContactItem item = (ContactItem) getItemAt(i);
            TextView contactView = (TextView) view.findViewById(R.id.textView_item_value);
            contactView.setText(item.contact.name);

        } else {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.section_list_view,
                        viewGroup, false);
            }

            SectionItem item = (SectionItem) getItemAt(i);
            TextView contactView = (TextView) view.findViewById(R.id.textView_section_value);
            // Headers are shown upper-cased, though the stored label keeps its original case.
            contactView.setText(item.label.toUpperCase(Locale.ENGLISH));
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns so ListView keeps separate recycle
        // pools.
        return 2;
    }
}

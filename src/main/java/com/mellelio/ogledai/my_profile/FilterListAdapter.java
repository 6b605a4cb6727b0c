/*
 * Adapts a list of SavedSearch filters to list rows that each show a filter's title. It reuses
 * recycled rows and lets batches be appended. getCount, getItem and getView read the adapter's own
 * filters reference rather than ArrayAdapter's storage.
 */
package com.mellelio.ogledai.my_profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.SavedSearch;
import com.valrario.lightcast.ui.listview.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends ArrayAdapter implements EndlessAdapter {

    private Context context;
    private Integer layoutResId;
    private List<SavedSearch> filters;

    public FilterListAdapter(Context context, List<SavedSearch> filters, int layoutResId) {
        super(context, layoutResId, filters);

        // A null list is replaced by an empty one here, but the superclass still gets the original
        // argument.
        this.filters = (filters == null) ? new ArrayList<SavedSearch>() : filters;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public SavedSearch getFilterAt(int index) {
        return filters != null ? filters.get(index) : null;
    }

    @Override
    public void appendItems(List<?> objects) {
        // Only SavedSearch entries are added. For example, appending [a, "x", b] adds a and b, so
        // the count rises by two.
        for (Object object : objects) {
            if (object instanceof SavedSearch)
                filters.add((SavedSearch) object);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters != null ? filters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFilterAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the filter's hashCode, not from its position.
        return filters != null ? filters.get(position).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        if (filters == null) {
            rowView = null;
        } else {
            rowView = convertView;
            // A recycled row is reused as it is. Otherwise the layout is inflated without
            // attaching to parent, because the list attaches the row itself.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(layoutResId, parent, false);
            }

            SavedSearch f = filters.get(position);

            TextView label = (TextView) rowView
                    .findViewById(R.id.textView_filter_title);

            label.setText(f.title);
        }

        return rowView;
    }
}

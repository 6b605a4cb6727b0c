/*
 * Contract for a list adapter that can take more rows appended to its existing data.
 */
package com.valrario.lightcast.ui.listview;

import android.widget.ListAdapter;

import java.util.List;

public interface EndlessAdapter extends ListAdapter {

    /**
     * Each call adds to the rows already held rather than replacing them.
     */
    void appendItems(List<?> newItems);

}

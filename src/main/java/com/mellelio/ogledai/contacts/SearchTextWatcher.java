/*
 * Turns each change of the search text into a filter pass on the activity's current adapter, or a
 * full reload from the database when the text becomes empty.
 */
package com.mellelio.ogledai.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;

import com.valrario.lightcast.utils.StringUtils;

class SearchTextWatcher implements TextWatcher {
    final ListViewContactsActivity activity;

    SearchTextWatcher(ListViewContactsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.logger.debug("TextWatcher", "after");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        activity.logger.debug("TextWatcher", "before");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.logger.debug("TextWatcher", "onText");

        Filter filter = activity.adapter.getFilter();
        // Filtering runs asynchronously through ContactFilter; clearing the box instead rebuilds
        // the list and adapter via reloadContacts.
        if (filter != null && !StringUtils.isNullOrEmpty(s.toString()))
            filter.filter(s.toString());
        else
            activity.reloadContacts();
    }
}

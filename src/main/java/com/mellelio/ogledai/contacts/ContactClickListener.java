/*
 * Opens a tapped contact row in ManageContactActivity in view mode, passing the Contact itself as
 * an intent extra; taps on section header rows do nothing.
 */
package com.mellelio.ogledai.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ContactClickListener implements AdapterView.OnItemClickListener {
    final ListViewContactsActivity activity;

    ContactClickListener(ListViewContactsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Reads the row through the list's current adapter, so the index matches whichever list,
        // full or filtered, is on screen.
        ListItem item = (ListItem) activity.listView.getAdapter().getItem(index);

        if (item instanceof ContactItem) {
            ContactItem selectedItem = (ContactItem) item;

            Intent intent = new Intent(activity, ManageContactActivity.class);
            intent.putExtra(ManageContactActivity.MODE_EXTRA, ManageContactActivity.VIEW_MODE);
            intent.putExtra(ManageContactActivity.MODEL_EXTRA, selectedItem.contact);
            activity.startActivity(intent);
        }
    }
}

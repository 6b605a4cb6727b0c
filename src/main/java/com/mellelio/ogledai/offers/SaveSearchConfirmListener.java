/*
 * Saves the activity's current search criteria under the name typed into the dialog, with the
 * current time as creation date and the saved flag set. It writes through the activity's
 * repository database, then shows a confirmation toast and dismisses the dialog.
 */
package com.mellelio.ogledai.offers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.SavedSearch;
import com.valrario.lightcast.utils.StringUtils;

import java.util.Date;

class SaveSearchConfirmListener implements DialogInterface.OnClickListener {
    final SaveSearchClickListener listener;
    final EditText input;

    SaveSearchConfirmListener(SaveSearchClickListener listener, EditText input) {
        super();
        this.listener = listener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = this.input.getText().toString();
        // An empty or null name skips the save, the toast and the explicit dismiss.
        if(!StringUtils.isNullOrEmpty(title)) {
            SavedSearch savedSearch = new SavedSearch();
            savedSearch.title = title;
            savedSearch.createdOn = new Date();
            savedSearch.isSaved = true;
            // The activity's searchParams object is assigned as is, with no copy made here.
            savedSearch.criteria = this.listener.activity.searchParams;
            SavedSearch.save(this.listener.activity.getRepository().getDatabase(), savedSearch);
            // The duration argument 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this.listener.activity, this.listener.activity.getString(R.string.filter_saved), 1).show();
            dialog.dismiss();
        }
    }
}

/*
 * Shows the save-search prompt when the save button is tapped: a titled dialog with a message and
 * a text field, whose Ok button passes that field to SaveSearchConfirmListener and whose Cancel
 * button adds no behaviour of its own.
 */
package com.mellelio.ogledai.offers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.mellelio.ogledai.R;

class SaveSearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SaveSearchClickListener(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.save_filter_dialog_title));
        builder.setMessage(this.activity.getString(R.string.save_filter_message));
        EditText input = new EditText(this.activity);
        builder.setView(input);
        // The same EditText instance goes to the confirm handler so it can read the name typed
        // into this dialog.
        builder.setPositiveButton("Ok", new SaveSearchConfirmListener(this, input));
        builder.setNegativeButton("Cancel", new SaveSearchCancelListener(this));
        builder.show();
    }
}

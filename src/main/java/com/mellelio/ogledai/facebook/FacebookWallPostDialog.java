/*
 * Shows an alert dialog with an editable message prefilled from WallPostParams, so the user can
 * post it to their Facebook feed or cancel. The confirm button goes to WallPostConfirmListener,
 * which reads this object's params, session, logger and listener package fields; the cancel button
 * goes to WallPostCancelListener. setLogger has to run before show, because show rejects a missing
 * logger.
 */
package com.mellelio.ogledai.facebook;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.facebook.Session;
import com.mellelio.ogledai.R;
import com.valrario.lightcast.exceptions.InvalidParamsException;

import org.slf4j.Logger;

public class FacebookWallPostDialog {

    WallPostParams params;
    Session session;
    // services
    Context context;
    Logger logger;
    // listeners
    WallPostDialogListener listener;

    public FacebookWallPostDialog(Context ctx, Session session, WallPostParams params) {
        this.params = params;
        this.context = ctx;
        this.session = session;
    }

    public void show() throws InvalidParamsException {

        // Params, context, session and logger are required. The listener is optional here.
        if (this.params == null || context == null || session == null || logger == null)
            throw new InvalidParamsException("Invalid params");

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.fb_post_dialog_title);

        final EditText messageField = new EditText(context);
        messageField.setText(this.params.message);
        alert.setView(messageField);

        alert.setPositiveButton(R.string.fb_post_button_title, new WallPostConfirmListener(this, messageField));

        alert.setNegativeButton(android.R.string.cancel, new WallPostCancelListener(this));

        alert.create().show();

    }

    /// events

    public void setListener(WallPostDialogListener listener) {
        this.listener = listener;
    }

    // others

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}

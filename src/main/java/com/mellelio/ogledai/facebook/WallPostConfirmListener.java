/*
 * Handles the confirm button of FacebookWallPostDialog. It dismisses the dialog, builds the post
 * fields from the edited message and WallPostParams, and sends them as an asynchronous POST to
 * me/feed with the dialog's session. The response goes to WallPostRequestCallback, and
 * onPostStarted fires as soon as the task is started. An exception while building or starting the
 * request is logged and reported through onPostFailed.
 */
package com.mellelio.ogledai.facebook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.valrario.lightcast.util.StringUtils;

class WallPostConfirmListener implements DialogInterface.OnClickListener {

    final FacebookWallPostDialog dialog;
    final EditText messageField;

    WallPostConfirmListener(FacebookWallPostDialog dialog, EditText messageField) {
        this.dialog = dialog;
        this.messageField = messageField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        try {
            dialogInterface.dismiss();

            String message = messageField.getText().toString();

            final Bundle bundle = new Bundle();
            // Null or empty values are left out of the bundle. The message is taken from the edit
            // field rather than params.message, so the user's edits are what gets posted.
            if (!StringUtils.isNullOrEmpty(this.dialog.params.name))
                bundle.putString("name", this.dialog.params.name);
            if (!StringUtils.isNullOrEmpty(this.dialog.params.caption))
                bundle.putString("caption", this.dialog.params.caption);
            if (!StringUtils.isNullOrEmpty(message))
                bundle.putString("message", message);
            if (!StringUtils.isNullOrEmpty(this.dialog.params.description))
                bundle.putString("description", this.dialog.params.description);
            // A non-empty link adds three keys: status_type set to wall_post, plus the same URL
            // under both link and source.
            if (!StringUtils.isNullOrEmpty(this.dialog.params.link))
                bundle.putString("status_type", "wall_post");
            if (!StringUtils.isNullOrEmpty(this.dialog.params.link))
                bundle.putString("link", this.dialog.params.link);
            if (!StringUtils.isNullOrEmpty(this.dialog.params.link))
                bundle.putString("source", this.dialog.params.link);
            if (!StringUtils.isNullOrEmpty(this.dialog.params.picture))
                bundle.putString("picture", this.dialog.params.picture);

            Request.Callback requestCallback = new WallPostRequestCallback(this);
            Request request = new Request(dialog.session, "me/feed", bundle, HttpMethod.POST, requestCallback);

            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();

            if (this.dialog.listener != null)
                this.dialog.listener.onPostStarted(this.dialog);
        } catch (Exception e) {
            e.printStackTrace();

            dialog.logger.error("Facebook wall post error: " + e);

            if (this.dialog.listener != null)
                this.dialog.listener.onPostFailed(this.dialog, e.getLocalizedMessage());
        }
    }

}

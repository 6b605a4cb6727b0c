/*
 * Handles results from the Twitter worker threads on the handler's thread, hiding the sharer's
 * progress dialog first. A message with what 1 is an error. Otherwise, arg1 1 carries the
 * authorize URL in obj to showAuthDialog, and any other message means the token was saved.
 */
package com.valrario.twitter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class TwitterMessageHandler extends Handler {
    final TwitterSharer sharer;

    TwitterMessageHandler(TwitterSharer sharer) {
        this.sharer = sharer;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            ProgressDialog pd = sharer.getProgressDialog();

            if (pd != null) {
                pd.dismiss();
            }

            TwitterAuthListener listener = sharer.getListener();

            // After release the listener is null, so late messages are dropped here.
            if (listener == null) {
                return;
            }

            // message table
            if (msg.what == 1) {
                // For errors, arg1 1 marks the request-token step, and any other value marks the
                // access-token step.
                if (msg.arg1 == 1) {
                    // Request Token
                    listener.onError("Error getting request token");
                } else {
                    // Access Token
                    listener.onError("Error getting access token");
                }
            } else if (msg.arg1 == 1) {
                // Load dialog
                sharer.showAuthDialog((String) msg.obj);
            } else {
                // token saved//
                listener.onAuthorized("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

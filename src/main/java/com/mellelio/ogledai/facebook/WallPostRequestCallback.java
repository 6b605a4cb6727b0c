/*
 * Receives the me/feed POST response and reports it to the dialog's listener. A
 * FacebookRequestError leads to onPostFailed with its message; otherwise onPostSuccess is called.
 */
package com.mellelio.ogledai.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class WallPostRequestCallback implements Request.Callback {

    final WallPostConfirmListener clickListener;

    WallPostRequestCallback(WallPostConfirmListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompleted(Response response) {

        // With a null response or a dialog without a context, nothing is reported, so the listener
        // gets neither success nor failure.
        if (response != null && this.clickListener.dialog.context != null) {

            FacebookRequestError e = response.getError();
            if (e != null) {
                if (this.clickListener.dialog.listener != null)
                    this.clickListener.dialog.listener.onPostFailed(this.clickListener.dialog, e.getErrorMessage());
            } else {
                if (this.clickListener.dialog.listener != null)
                    this.clickListener.dialog.listener.onPostSuccess(this.clickListener.dialog);
            }

        }
    }
}

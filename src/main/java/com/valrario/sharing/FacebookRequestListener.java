/*
 * Receives the result of the Facebook feed post and reports it to the share helper's listener. A
 * request error becomes ERROR_FACEBOOK with the Facebook message, and success becomes a completion
 * that was not cancelled. It reads the helper's shared fields directly.
 */
package com.valrario.sharing;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.mellelio.ogledai.utils.AppUtils;

class FacebookRequestListener implements Request.Callback {

    final ShareHelper clickListener;

    FacebookRequestListener(ShareHelper fbrl) {
        clickListener = fbrl;
    }

    @Override
    public void onCompleted(Response response) {

        // The activity is null once the helper was cleared; the result is then dropped without
        // notifying anyone.
        if (clickListener.activity == null) {
            AppUtils.assertCondition(false);
            return;
        }

        FacebookRequestError error = response.getError();

        if (error != null) {
            clickListener.logger.error("ERROR: " + error.getErrorMessage());

            if (clickListener.listener != null) {
                clickListener.listener.onError(clickListener, ShareHelper.ERROR_FACEBOOK, "Could not post to Facebook: " + error.getErrorMessage());
            }
        } else {
            if (clickListener.listener != null) {
                // The false flag marks the share as finished, not cancelled; the dialog's cancel
                // button is what passes true.
                clickListener.listener.onComplete(clickListener, false);
            }
        }
    }
}

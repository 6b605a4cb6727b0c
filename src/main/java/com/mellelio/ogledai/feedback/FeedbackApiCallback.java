/*
 * Receives the PostFeedbackCall result for FeedbackActivity, hides its progress overlay and shows
 * the success or error dialog.
 */
package com.mellelio.ogledai.feedback;

import android.view.View;

import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class FeedbackApiCallback implements ApiCallListener {

    final FeedbackActivity activity;

    FeedbackApiCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiCallBase call) {

        // Progress
        activity.progressContainer.setVisibility(View.GONE);

        // Result
        activity.showResultDialog(true);
    }

    /**
     * The error code, text and ApiError are ignored; every failure shows the same system error
     * message.
     */
    @Override
    public void onError(ApiCallBase call, int errCode, String errText, ApiError apiError) {

        // Progress
        activity.progressContainer.setVisibility(View.GONE);

        // Result
        activity.showResultDialog(false);
    }

}

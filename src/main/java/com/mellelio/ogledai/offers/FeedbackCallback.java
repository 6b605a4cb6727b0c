/*
 * Finishes a feedback post from the property screen. Success hides the progress bar and, unless
 * the activity is finishing, shows an alert confirming the post. Failure logs the message,
 * forwards the call's error details to SecurityErrorHandler and hides the progress bar.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.ui.DialogUtils;

class FeedbackCallback implements ApiCallListener {
    final SinglePropertyActivity activity;

    FeedbackCallback(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        activity.progressBar.setVisibility(View.GONE);
        // The progress bar is hidden before this check, so it goes away even when the activity is
        // finishing; only the confirmation dialog is skipped.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.createAlertDialog("", activity.getString(R.string.feedback_posted), activity).show();
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int errorCode, String errorMsg, ApiError error) {
        activity.logger.error("Could not post feedback: " + errorMsg);
        SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getResponseErrors());

        AppUtils.assertCondition(false);

        // The error path has no isFinishing check, so it always hides the progress bar.
        activity.progressBar.setVisibility(View.GONE);
    }
}

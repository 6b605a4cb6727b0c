/*
 * Close-button handler for the feedback success dialog; it finishes FeedbackActivity and returns
 * to the previous screen.
 */
package com.mellelio.ogledai.feedback;

import android.content.DialogInterface;

class FeedbackSentCloseListener implements DialogInterface.OnClickListener {

    final FeedbackActivity activity;

    FeedbackSentCloseListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

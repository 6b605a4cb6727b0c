package com.mellelio.ogledai.feedback;

import android.content.DialogInterface;

/**
 * Close button shown after a successful send; finishing closes the feedback screen.
 */
class FeedbackActivity$2 implements DialogInterface.OnClickListener {

    final FeedbackActivity activity;

    FeedbackActivity$2(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

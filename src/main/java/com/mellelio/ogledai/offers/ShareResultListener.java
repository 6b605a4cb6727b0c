package com.mellelio.ogledai.offers;

import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.valrario.sharing.ShareHelper;
import com.valrario.sharing.SharingListener;

/**
 * Turns share outcomes into toasts on the property screen. An error shows a long toast built from
 * share_post_error, with the error message as its format argument. Completion shows a short toast
 * saying the post was shared or cancelled, chosen by the cancelled flag.
 */
class ShareResultListener implements SharingListener {
    final SinglePropertyActivity activity;

    ShareResultListener(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ShareHelper shareHelper, int errorCode, String errorMsg) {
        Toast.makeText(activity, activity.getString(R.string.share_post_error, errorMsg), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(ShareHelper shareHelper, boolean cancelled) {
        if (!cancelled) {
            Toast.makeText(activity, activity.getString(R.string.share_post_shared), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.share_post_cancelled), Toast.LENGTH_SHORT).show();
        }
    }
}

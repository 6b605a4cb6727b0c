package com.mellelio.ogledai.offers;

import android.view.View;

/**
 * Runs on the UI thread after a property sync fails. Unless the activity is finishing, it hides
 * the progress bar, re-enables the share item if one exists, drops the loader and marks the screen
 * loaded and not loading. The property is not reloaded on this path.
 */
class RequestFailureRunnable implements Runnable {
    final RequestStateListener parent;

    RequestFailureRunnable(final RequestStateListener requestStateListener) {
        this.parent = requestStateListener;
    }

    @Override
    public void run() {
        if (!parent.activity.isFinishing()) {
            parent.activity.progressBar.setVisibility(View.GONE);

            if (parent.activity.shareMenuItem != null) {
                parent.activity.shareMenuItem.setEnabled(true);
            }

            parent.activity.loader = null;

            parent.activity.loaded = true;
            parent.activity.loading = false;
        }
    }
}

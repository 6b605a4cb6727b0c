package com.mellelio.ogledai.offers;

import android.view.View;

/**
 * Runs on the UI thread after a property sync completes. Unless the activity is finishing, it
 * hides the progress bar, drops the loader and re-enables the share item if one exists. It then
 * reloads the property by the listener's propertyId and marks the screen loaded and not loading.
 */
class RequestSuccessRunnable implements Runnable {
    final RequestStateListener parent;

    RequestSuccessRunnable(final RequestStateListener requestStateListener) {
        this.parent = requestStateListener;
    }

    @Override
    public void run() {
        if (!parent.activity.isFinishing()) {
            parent.activity.progressBar.setVisibility(View.GONE);

            parent.activity.loader = null;

            if (parent.activity.shareMenuItem != null) {
                parent.activity.shareMenuItem.setEnabled(true);
            }

            // refresh the view
            parent.activity.loadProperty(parent.propertyId);

            // The flags are set after loadProperty runs, not before it.
            parent.activity.loaded = true;
            parent.activity.loading = false;
        }
    }
}

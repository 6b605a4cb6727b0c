package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.sync.Synchronizer;
import com.mellelio.ogledai.sync.SynchronizerListener;
import com.valrario.lightcast.misc.RecoverableError;

/**
 * Listens to the sync of one property for the property screen. Completion and failure each post a
 * runnable through runOnUiThread, because those runnables change views; start and cancel are
 * ignored. propertyId is kept so the success runnable can reload that property.
 */
class RequestStateListener implements SynchronizerListener {
    final long propertyId;
    final SinglePropertyActivity activity;

    RequestStateListener(final SinglePropertyActivity activity, long propertyId) {
        this.activity = activity;
        this.propertyId = propertyId;
    }

    @Override
    public void onSyncStarted(Synchronizer synchronizer) {
    }

    @Override
    public void onSyncFailed(Synchronizer synchronizer,
                             RecoverableError error) {

        // Posting the work lets this callback arrive on any thread.
        activity.runOnUiThread(new RequestFailureRunnable(this));
    }

    @Override
    public void onSyncCancelled(Synchronizer synchronizer) {
    }

    @Override
    public void onSyncCompleted(Synchronizer synchronizer) {
        activity.runOnUiThread(new RequestSuccessRunnable(this));
    }
}

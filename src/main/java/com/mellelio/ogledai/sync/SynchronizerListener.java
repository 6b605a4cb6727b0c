/*
 * Callbacks a Synchronizer uses to report lifecycle events. performSync calls onSyncCompleted
 * after a successful run and onSyncFailed, with a RecoverableError, after a failed one.
 */
package com.mellelio.ogledai.sync;

import com.valrario.lightcast.misc.RecoverableError;

public interface SynchronizerListener
{
    void onSyncStarted(Synchronizer synchronizer);
    void onSyncFailed(Synchronizer synchronizer, RecoverableError err);
    void onSyncCancelled(Synchronizer synchronizer);
    void onSyncCompleted(Synchronizer synchronizer);
}

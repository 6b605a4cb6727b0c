/*
 * Shows or hides the filter activity's progress indicator when a broadcast reports a change in
 * sync state, passing along whether the sync succeeded.
 */
package com.mellelio.ogledai.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncStatusReceiver extends BroadcastReceiver
{
	final SearchFilterActivity activity;
	
	SyncStatusReceiver(final SearchFilterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean isSyncing = intent.getBooleanExtra("is_syncing", false);
        // A missing success extra reads as false.
        boolean   success = intent.getBooleanExtra("success", false);
        // Repeated broadcasts with an unchanged state are ignored, so showProgress runs once per
        // transition.
        if (this.activity.syncing != isSyncing)
        {
        	this.activity.syncing = isSyncing;
        	this.activity.showProgress(this.activity.syncing, success);
        }
	}
}

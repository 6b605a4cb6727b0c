/*
 * Repopulates the search activity's drawer whenever a sync-status broadcast reports that syncing
 * is not running.
 */
package com.mellelio.ogledai.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncReceiver extends BroadcastReceiver
{
	final SearchActivity activity;
	
	SyncReceiver(final SearchActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onReceive( Context context, Intent intent )
    {
        // A missing extra reads as false, so it also triggers a repopulate.
        boolean isSyncing = intent.getBooleanExtra("is_syncing", false);
        if 	(isSyncing == false)
        {	// Sync has finished. Re-populate the drawer
        	this.activity.populateDrawer();
        }
    }
}

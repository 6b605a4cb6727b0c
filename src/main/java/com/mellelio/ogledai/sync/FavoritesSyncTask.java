/*
 * Worker run by MemberSynchronizer that uploads local favorites when any are set and then
 * downloads the server's favorites, in that order. pendingTasks drops by one only when both steps
 * succeed.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class FavoritesSyncTask implements Callable<Integer> {
	final MemberSynchronizer owner;

	FavoritesSyncTask(MemberSynchronizer owner) {
		this.owner = owner;
	}

	@Override
	public Integer call() {
		try {
			// Starts as true so that an empty or null favorites list counts as a successful
			// upload.
			boolean favoritesSendResult = true;

			if (owner.favoriteIds != null && owner.favoriteIds.size() > 0) {
				favoritesSendResult = owner.sendFavorites();
			}

			boolean favoritesSyncResult = owner.syncFavorites();

			if (favoritesSendResult && favoritesSyncResult) {
				synchronized (owner) { owner.pendingTasks--; }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}

/*
 * Worker run by MemberSynchronizer that fetches and saves the account summary. Only on success
 * does it decrement the owner's pendingTasks, holding the owner's lock while it does so.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class AccountSummaryTask implements Callable<Integer> {
	final MemberSynchronizer owner;

	AccountSummaryTask(MemberSynchronizer owner) {
		this.owner = owner;
	}

	@Override
	public Integer call() {
		try {
			boolean accountSyncResult = owner.saveLastSyncTime();
			if (accountSyncResult) {
				synchronized (owner) { owner.pendingTasks--; }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}

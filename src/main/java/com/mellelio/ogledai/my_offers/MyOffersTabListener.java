/*
 * Switches the content shown under the offers tabs. On each change it hides the soft keyboard,
 * detaches both tab fragments, then attaches the one for the new tab, or adds it under its tag on
 * first use, so only one sits in the tab content at a time.
 */
package com.mellelio.ogledai.my_offers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.mellelio.ogledai.R;

class MyOffersTabListener implements TabHost.OnTabChangeListener {
	final MyOffersActivity activity;

	MyOffersTabListener(MyOffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		InputMethodManager mgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(activity.tabHost.getApplicationWindowToken(), 0);

		// find existing fragments
		FragmentManager fm = activity.getSupportFragmentManager();
		// Reset before the switch and set again only for the my_offers tab; an unknown tab id
		// leaves it false and every fragment detached.
		activity.hasMyOffersTab = false;
		MyOffersFragment myOffersFr = (MyOffersFragment) fm.findFragmentByTag("my_offers");
		PendingOffersFragment pendingOffersFr = (PendingOffersFragment) fm
				.findFragmentByTag("pending_offers");

		FragmentTransaction ft = fm.beginTransaction();

		// detach existing fragments
		if (myOffersFr != null) {
			ft.detach(myOffersFr);
		}

		if (pendingOffersFr != null) {
			ft.detach(pendingOffersFr);
		}

		if (tabId.equalsIgnoreCase("my_offers")) {
			activity.hasMyOffersTab = true;
			if (myOffersFr == null) {
				ft.add(R.id.realtabcontent, new MyOffersFragment(), "my_offers");
			} else {
				ft.attach(myOffersFr);
			}
		} else if (tabId.equalsIgnoreCase("pending_offers")) {
			if (pendingOffersFr == null) {
				ft.add(R.id.realtabcontent, new PendingOffersFragment(), "pending_offers");
			} else {
				ft.attach(pendingOffersFr);
			}
		}

		// The commit is scheduled, not run at once, so the fragment swap happens on a later pass
		// of the main thread.
		ft.commit();
	}
}

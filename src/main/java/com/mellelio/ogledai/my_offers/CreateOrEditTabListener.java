package com.mellelio.ogledai.my_offers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.mellelio.ogledai.R;

class CreateOrEditTabListener implements TabHost.OnTabChangeListener {
	private final CreateOrEditOfferActivity activity;

	CreateOrEditTabListener(CreateOrEditOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		InputMethodManager mgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not stay over the new tab.
		mgr.hideSoftInputFromWindow(activity.tabHost.getApplicationWindowToken(),
				0);

		// find existing fragments
		FragmentManager fm = activity.getSupportFragmentManager();
		// Fragments are found by tag. The tags must equal the tab ids, which are compared ignoring
		// case.
		ManagePropDataFragment detailsFr = (ManagePropDataFragment) fm
				.findFragmentByTag("prop_data");
		ManagePropPicturesFragment galleryFr = (ManagePropPicturesFragment) fm
				.findFragmentByTag("prop_pictures");
		OfferLocationFragment mapFr = (OfferLocationFragment) fm
				.findFragmentByTag("prop_location");

		// The shown tab's values go into the offer before it is left, as a reattached tab refills
		// itself from the offer.
		for (OfferListBase shown : new OfferListBase[] {detailsFr, galleryFr, mapFr}) {
			if (shown != null && !shown.isDetached())
				shown.saveToOffer();
		}

		FragmentTransaction ft = fm.beginTransaction();

		// detach existing fragments
		if (detailsFr != null) {
			ft.detach(detailsFr);
		}

		if (galleryFr != null) {
			ft.detach(galleryFr);
		}

		if (mapFr != null) {
			ft.detach(mapFr);
		}

		// Set only for a newly created fragment. Reattached fragments are left as they are.
		OfferListBase newlyAddedFragment = null;

		if (tabId.equalsIgnoreCase("prop_data")) {
			if (detailsFr == null) {

				newlyAddedFragment = new ManagePropDataFragment();
				ft.add(R.id.realtabcontent, newlyAddedFragment, "prop_data");
			} else {
				ft.attach(detailsFr);
			}
		} else if (tabId.equalsIgnoreCase("prop_pictures")) {
			if (galleryFr == null) {

				newlyAddedFragment = new ManagePropPicturesFragment();
				ft.add(R.id.realtabcontent, newlyAddedFragment, "prop_pictures");
			} else {
				ft.attach(galleryFr);
			}
		} else if (tabId.equalsIgnoreCase("prop_location")) {
			if (mapFr == null) {

				newlyAddedFragment = new OfferLocationFragment();
				ft.add(R.id.realtabcontent, newlyAddedFragment, "prop_location");
			} else {
				ft.attach(mapFr);
			}
		}

		ft.commit();
		// Runs the add now, so the new fragment is attached before showOffer is called on it.
		fm.executePendingTransactions();

		// a newly added fragment gets the current offer
		if (newlyAddedFragment != null) {
			newlyAddedFragment.showOffer(activity.offer);
		}
	}
}

/*
 * Swaps the profile tab content. Every tab change detaches both tab fragments, then adds or
 * reattaches the one matching the tab id in realtabcontent, all within one transaction.
 */
package com.mellelio.ogledai.my_profile;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.mellelio.ogledai.R;

class ProfileTabChangeListener implements TabHost.OnTabChangeListener {
    final MyProfileActivity activity;

    ProfileTabChangeListener(MyProfileActivity myprofileactivity) {
        activity = myprofileactivity;
    }

    public void onTabChanged(String tabId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SavedOffersFragment savedOffersFragment = (SavedOffersFragment) fm.findFragmentByTag("saved_offers");
        SavedFiltersFragment savedFiltersFragment = (SavedFiltersFragment) fm.findFragmentByTag("saved_filters");

        FragmentTransaction ft = fm.beginTransaction();
        // Detaching both first leaves only the chosen fragment attached. A fragment not yet
        // created is null and is skipped.
        if (savedOffersFragment != null)
            ft.detach(savedOffersFragment);
        if (savedFiltersFragment != null)
            ft.detach(savedFiltersFragment);

        // Reset before matching, so an unknown tab id leaves this false and no fragment attached.
        activity.offersTabActive = false;

        if (tabId.equalsIgnoreCase("saved_offers")) {
            // The first visit creates the fragment under the tab's tag. Later visits find it by
            // that tag and only reattach the same instance.
            if (savedOffersFragment == null) {
                savedOffersFragment = new SavedOffersFragment();
                ft.add(R.id.realtabcontent, savedOffersFragment, "saved_offers");
            } else {
                ft.attach(savedOffersFragment);
            }
            activity.offersTabActive = true;
        } else if (tabId.equalsIgnoreCase("saved_filters")) {
            if (savedFiltersFragment == null) {
                savedFiltersFragment = new SavedFiltersFragment();
                ft.add(R.id.realtabcontent, savedFiltersFragment, "saved_filters");
            } else {
                ft.attach(savedFiltersFragment);
            }
        }
        ft.commit();
    }
}

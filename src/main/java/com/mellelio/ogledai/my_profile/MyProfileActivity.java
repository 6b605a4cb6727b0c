/*
 * Shows the user's profile as two tabs, saved offers and saved filters. ProfileTabChangeListener
 * swaps their fragments into the layout, using the tab tags as fragment tags. The refresh menu
 * action reaches the saved-offers fragment only while that tab is active, as recorded in
 * offersTabActive.
 */
package com.mellelio.ogledai.my_profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TabContentFactory;

public class MyProfileActivity extends BaseFragmentActivity {

    private static String title = "My Profile";
    private TabHost tabHost;
    /**
     * Written by ProfileTabChangeListener; it is true only while the saved_offers tab is shown.
     */
    boolean offersTabActive;

    @Override
    protected String getTrackingName() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_profile);

        // Find TabHost
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        // The listener is set before the first addTab. Adding the first tab selects it, and that
        // selection goes through onTabChanged and attaches the saved-offers fragment.
        ProfileTabChangeListener tabChangeListener = new ProfileTabChangeListener(this);

        tabHost.setOnTabChangedListener(tabChangeListener);

        // These tag strings must match the ones ProfileTabChangeListener and onOptionsItemSelected
        // use to find the fragments.
        TabHost.TabSpec tabOffers = tabHost.newTabSpec("saved_offers");
        tabOffers.setIndicator(getString(R.string.offers), null);
        tabOffers.setContent(new TabContentFactory(getBaseContext()));

        tabHost.addTab(tabOffers);

        TabHost.TabSpec tabFilters = tabHost.newTabSpec("saved_filters");
        tabFilters.setIndicator(getString(R.string.filters), null);
        tabFilters.setContent(new TabContentFactory(getBaseContext()));
        tabHost.addTab(tabFilters);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                // On the filters tab, refresh is still reported as handled but does nothing.
                if (offersTabActive) {
                    SavedOffersFragment fragment = (SavedOffersFragment) getSupportFragmentManager().findFragmentByTag("saved_offers");
                    if (fragment != null) {
                        fragment.refreshFavorites();
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}

/*
 * Checks MyProfileActivity against a fresh server and app. One favourite is set on the server, the
 * member's account is saved so the login's member sync runs, and one saved search is written
 * straight to the local database. The test then opens the screen, counts the favourites, adds a
 * second favourite and refreshes, taps the first offer and the saved search, and checks the intent
 * each tap starts.
 */
package com.mellelio.ogledai.my_profile;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.offers.SearchFilterActivity;
import com.mellelio.ogledai.offers.SinglePropertyActivity;
import com.mellelio.ogledai.session.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.OgledaiServer;

/**
 * The member's saved items (MyProfileActivity): the server's favourites in the offers tab, and the
 * saved searches of the local database in the filters tab, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {

    private OgledaiServer server;
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    private static ListView list(MyProfileActivity screen, String tab, int id) {
        // The fragment is found by its tab tag and the list inside its view; getView is null until
        // that view exists, so callers idle the looper first.
        return (ListView) screen.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(id);
    }

    @Test
    public void theOffersTabListsTheServersFavouritesAndTheFiltersTabTheSavedSearches() throws Exception {
        UserData member = TestSupport.token("member@example.com", "member123");
        // Offer 4 is a favourite on the server before the account is saved, so the first load
        // already lists one entry.
        TestSupport.favour(member, 4L);
        app.getUserSession().saveAccount(member);
        // the member sync the login starts brings the member's account
        waitFor(() -> app.getUserSession().getCurrentUser() != null);

        SavedSearch search = new SavedSearch();
        search.title = "Sofia, two rooms";
        search.isSaved = true;
        search.criteria = new SearchCriteria();
        SavedSearch.save(app.getDatabaseHelper().getDatabase(), search);

        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
        // Idling the main looper lets the tab fragments load their lists before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(screen, "saved_offers", R.id.list_view_props).getCount());

        // refresh: the favourites as the server has them now
        TestSupport.favour(member, 9L);
        // The refresh goes straight to onOptionsItemSelected with a menu item carrying only the
        // id, so no menu has to be inflated.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Polls because the refresh reloads from the server; the list is looked up afresh on each
        // check.
        waitFor(() -> list(screen, "saved_offers", R.id.list_view_props).getCount() == 2);
        ListView offers = list(screen, "saved_offers", R.id.list_view_props);
        Property first = (Property) offers.getItemAtPosition(0);
        // The order of the two favourites is not fixed, so either id is accepted at row 0 and the
        // tap below is checked against whichever came first.
        assertTrue(first.serverId == 4 || first.serverId == 9);

        shadowOf(offers).performItemClick(0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePropertyActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the server id in prop_sid; the default 0 can match neither 4 nor
        // 9, so a missing extra fails.
        assertEquals(first.serverId, details.getLongExtra("prop_sid", 0));

        tabs.setCurrentTabByTag("saved_filters");
        shadowOf(Looper.getMainLooper()).idle();
        ListView filters = list(screen, "saved_filters", R.id.list_view_filters);
        assertEquals(1, filters.getCount());
        shadowOf(filters).performItemClick(0);
        Intent preset = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchFilterActivity.class.getName(), preset.getComponent().getClassName());
        assertEquals(search.id, preset.getIntExtra("PresetFilter", 0));
        // After starting the filter screen with the search's id as PresetFilter, the profile
        // screen finishes itself.
        assertTrue(screen.isFinishing());
    }
}

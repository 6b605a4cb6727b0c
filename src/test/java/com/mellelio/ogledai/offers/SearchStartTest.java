/*
 * Checks the app's first launch. The splash resolves to a SearchActivity intent for any search
 * type with the tutorial off, and it finishes itself. The search screen built from that intent
 * runs the metadata sync, which fills the local database with countries and cities. Each drawer
 * entry mapped to a screen then starts that screen, and the share entry opens a dialog. setUp only
 * starts the server, so the test can check that no sync date exists before the search screen does.
 */
package com.mellelio.ogledai.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;

import com.mellelio.ogledai.DrawerItem;
import com.mellelio.ogledai.MainSplashScreenActivity;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.utils.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.OgledaiServer;

/** The app's start: the splash opens the search screen, which syncs the metadata and has its drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchStartTest {
    /**
     * Started per test and stopped in tearDown after any running metadata sync has ended.
     */
    private OgledaiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.awaitMetadataSync();
        TestSupport.stopServer(server);
    }

    @Test
    public void theSplashOpensTheSearchWhichSyncsTheMetadataAndItsDrawerOpensEachScreen() {
        ActivityController<MainSplashScreenActivity> splash = Robolectric.buildActivity(MainSplashScreenActivity.class).setup();
        // No sync date yet: the sync has not run before the search screen exists.
        assertNull(TestSupport.app().getLastMetadataSyncDate());
        Intent next = SearchScreen.runSplash(splash);

        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The defaults of -1 and true make these checks fail when the splash leaves an extra out.
        assertEquals(AppConstants.SEARCH_TYPE_ANY, next.getIntExtra("offers_search_type", -1));
        assertFalse(next.getBooleanExtra("offers_show_tutorial", true));
        assertTrue(splash.get().isFinishing());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        TestSupport.awaitMetadataSync();

        assertNotNull(TestSupport.app().getLastMetadataSyncDate());
        SQLiteDatabase db = TestSupport.app().getDatabaseHelper().getDatabase();
        // The sync wrote two countries to the local database, and city 1 of country 1 comes first
        // among its cities.
        assertEquals(2, Country.queryCountries(db, null, null, null).size());
        assertEquals("София", City.queryCities(db, 1, null, null, null).get(0).title);

        // each drawer entry that names a screen starts it (logged out: the name entry is the login)
        Map<String, String> screens = new HashMap<String, String>();
        screens.put("username", "members.LoginActivity");
        screens.put("saved_offers", "my_profile.MyProfileActivity");
        screens.put("contacts", "contacts.ListViewContactsActivity");
        screens.put("calc_credits", "calculators.CreditCalculatorActivity");
        screens.put("calc_taxes", "calculators.TaxCalculatorActivity");
        screens.put("tutorial", "content.LessonActivity");
        screens.put("help", "content.HelpActivity");
        screens.put("about", "content.AboutUsActivity");
        ListAdapter drawer = search.drawerList.getAdapter();
        int started = 0;
        // Drawer entries are matched by their key, not by their position, so a change in the
        // drawer's order does not break the test.
        for (int i = 0; i < drawer.getCount(); i++) {
            String key = ((DrawerItem) drawer.getItem(i)).key;
            if (screens.containsKey(key)) {
                search.drawerList.performItemClick(null, i, i);
                // getNextStartedActivity takes the started intent off the queue, so each entry's
                // check sees only its own start; the key is the failure message.
                assertEquals(key, "com.mellelio.ogledai." + screens.get(key),
                        shadowOf(search).getNextStartedActivity().getComponent().getClassName());
                started++;
            } else if ("share".equals(key)) {
                search.drawerList.performItemClick(null, i, i);
                assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            }
        }
        // Equal counts fail the test when one of the mapped keys is missing from the drawer.
        assertEquals(screens.size(), started);
    }
}

/*
 * Drives the search screen end to end. Each test starts the server and opens SearchActivity
 * through the splash, then acts on the screen and checks the results. The actions are moving the
 * map, drawing a lasso, switching to the list, sorting, saving and applying filters, toggling
 * favourites and changing map layers. The checks read the map fragment's offers and markers, the
 * list adapter's rows and the found-count label. showSofia, listIds and mapIdsAfter poll with
 * TestSupport.waitFor until the markers or rows reach the expected count and the progress bar is
 * gone, so assertions never read a fetch still in progress. The shared search field is the
 * activity under test, and one test replaces it with a newly built activity that the helpers then
 * use.
 */
package com.mellelio.ogledai.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mellelio.ogledai.DrawerItem;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * Searching through SearchActivity as the app opens it, on the map and in the list, against the
 * replacement server. A tablet-sized screen: at zoom 13 the four Sofia listings (ids 1-4 of the
 * seed) are all in view and far enough apart to get a marker each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class SearchMapListTest {
    /**
     * markerAt matches markers by exact LatLng equality, so this value must equal the seed's
     * coordinates for listing 3 exactly, not just be close to them.
     */
    private static final LatLng OFFICE = new LatLng(42.6935, 23.3197); // listing 3, for rent

    /**
     * Started fresh in setUp and stopped in tearDown, so no server state carries over between
     * tests.
     */
    private OgledaiServer server;
    /**
     * Every helper reads the map and list through this field, so reassigning it (as the
     * saved-filter test does) moves all later helper calls onto the new activity.
     */
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        // The server has to be up first, because opening the search runs the splash and the
        // metadata sync against it.
        server = TestSupport.startServer();
        search = SearchScreen.openSearch().get();
    }

    @After
    public void tearDown() {
        // The sync started by the search screen may still be running; waiting for it before
        // stopping the server keeps it from failing against a stopped server mid-test.
        TestSupport.awaitMetadataSync();
        TestSupport.stopServer(server);
    }

    private GoogleMap map() {
        // Read on each call rather than cached, so it follows whichever activity search currently
        // holds.
        return search.mapFragment.googleMap;
    }

    /** The map moved over Sofia: the ids of the offers the map got, once its markers settled. */
    private Set<Long> showSofia(int markers) {
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.672, 23.332), 13));
        // Checking the marker count together with the hidden progress bar means offers is read
        // only after the fetch behind those markers has finished.
        TestSupport.waitFor(() -> map().getMarkers().size() == markers
                && search.mapFragment.progressBar.getVisibility() == View.GONE);
        // Returned as a set, so callers compare membership and ignore the order in which the
        // server sent the offers.
        return ids(search.mapFragment.offers);
    }

    /**
     * Duplicate server ids collapse into one entry and an empty list gives an empty set; a null
     * list throws, so callers pass only lists they know are loaded.
     */
    private static Set<Long> ids(List<Property> offers) {
        Set<Long> ids = new HashSet<Long>();
        for (Property offer : offers) {
            ids.add(offer.serverId);
        }
        return ids;
    }

    private List<Long> listIds(int count) {
        // The list fragment and its adapter may not exist until the list is first shown, hence the
        // null checks before the count is read.
        TestSupport.waitFor(() -> search.listFragment != null && search.listFragment.adapter != null
                && search.listFragment.adapter.getCount() == count && search.listFragment.progressBar.getVisibility() == View.GONE);
        // Unlike ids, this keeps adapter order, so the sort and paging tests can assert the exact
        // sequence of rows.
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            ids.add(search.listFragment.adapter.getOffer(i).serverId);
        }
        return ids;
    }

    private String countLabel() {
        return ((TextView) search.findViewById(R.id.textView_props_found)).getText().toString();
    }

    private Marker markerAt(LatLng position) {
        // Returns the first marker at exactly that position; with none there it fails the test
        // with an AssertionError that names the position.
        for (Marker marker : map().getMarkers()) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + position);
    }

    private void switchMapAndList() {
        // The same button toggles between map and list, so each call flips the view; the tests
        // call it once to go from map to list.
        search.findViewById(R.id.button_list_or_map).performClick();
    }

    @Test
    public void aSearchShowsTheListingsInViewOnTheMapAndInTheListWithTheCount() {
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L, 4L)), showSofia(4));
        // The label is formatted from the same string resource with the count 4, so the check does
        // not depend on the wording of any locale.
        assertEquals(search.getString(R.string.search_total_found_count, 4), countLabel());

        // a tapped marker shows its offer in the panel, and the panel opens the offer
        map().clickMarker(markerAt(OFFICE));
        // The panel is shown asynchronously after the marker tap, so its title is read only once
        // it is visible.
        TestSupport.waitFor(() -> search.mapFragment.propertyPanel.getVisibility() == View.VISIBLE);
        assertEquals("Офис в Центъра", ((TextView) search.findViewById(R.id.textView_title)).getText().toString());
        View panel = search.mapFragment.propertyPanelInner;
        // A bare ACTION_UP inside the panel, with no preceding down event, is enough to open the
        // offer.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The extra defaults to 0 if it is absent, so the test fails unless the started activity
        // carries the office listing's id, 3.
        assertEquals(3L, shadowOf(search).getNextStartedActivity().getLongExtra("prop_sid", 0));

        switchMapAndList();
        // Compared as sets because the list is sorted newest first (3, 1, 2, 4), unlike the map's
        // unordered offers.
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L, 4L)), new HashSet<Long>(listIds(4)));
        assertEquals(search.getString(R.string.search_total_found_count, 4), countLabel());
    }
    private static void touch(View view, int action, Point at) {
        // Each event takes the current uptime as its event time, so the down, move and up events
        // of one gesture carry times that do not go backwards; the down time stays 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.x, at.y, 0));
    }

    @Test
    public void aLassoKeepsOnlyTheOffersInsideItOnTheMapAndInTheList() {
        showSofia(4);

        // The draw button shows the overlay that takes the lasso gesture in place of the map.
        search.findViewById(R.id.button_draw_in_map).performClick();
        View overlay = search.findViewById(R.id.viewOnMap);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // a square of 60 px around the office; the other listings are over 100 px away
        Point o = map().getProjection().toScreenLocation(OFFICE);
        touch(overlay, MotionEvent.ACTION_DOWN, new Point(o.x - 30, o.y - 30));
        touch(overlay, MotionEvent.ACTION_MOVE, new Point(o.x + 30, o.y - 30));
        touch(overlay, MotionEvent.ACTION_MOVE, new Point(o.x + 30, o.y + 30));
        touch(overlay, MotionEvent.ACTION_MOVE, new Point(o.x - 30, o.y + 30));
        // The up event closes the square next to its first corner, one pixel below it.
        touch(overlay, MotionEvent.ACTION_UP, new Point(o.x - 30, o.y - 29));

        // Exactly one marker once the lasso's search finishes; the position check below proves it
        // is the office's marker.
        TestSupport.waitFor(() -> map().getMarkers().size() == 1
                && search.mapFragment.progressBar.getVisibility() == View.GONE);
        assertEquals(OFFICE, map().getMarkers().get(0).getPosition());
        // Finishing the lasso hides the drawing overlay again.
        assertEquals(View.GONE, overlay.getVisibility());

        switchMapAndList();
        // The list shows the lasso's result too, not the earlier full set of four.
        assertEquals(Arrays.asList(3L), listIds(1));
        assertEquals(search.getString(R.string.search_total_found_count, 1), countLabel());
    }

    @Test
    public void theListLoadsPageAfterPageWhileItsEndIsInView() {
        // With two offers per page the four results need two pages: 3 and 1 first, then 2 and 4
        // once the list's end comes into view.
        search.searchParams.pageSize = 2;
        showSofia(4);
        switchMapAndList();
        // two rows fill less than the screen: the list's end is in view, so the next page comes
        assertEquals(Arrays.asList(3L, 1L, 2L, 4L), listIds(4));
        assertEquals(search.getString(R.string.search_total_found_count, 4), countLabel());
    }

    @Test
    public void theSortDialogReordersTheList() {
        showSofia(4);
        switchMapAndList();
        // newest first
        assertEquals(Arrays.asList(3L, 1L, 2L, 4L), listIds(4));

        shadowOf(search).clickMenuItem(R.id.action_sort);
        RadioGroup sortFields = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup);
        // Checking the radio button reorders the list by itself, with no confirm button pressed,
        // which is why the list is read right after.
        sortFields.check(1); // by price

        // The same four offers, now in the order the price sort gives.
        assertEquals(Arrays.asList(4L, 1L, 2L, 3L), listIds(4));
    }

    @Test
    public void aSavedFilterAppliedFromTheSavedItemsShowsItsResultsOnTheSearchScreen() {
        // A filter for country 1 and city 1 is stored in the local database, so the filter screen
        // can load it by its id.
        SavedSearch saved = new SavedSearch();
        saved.isSaved = true;
        saved.criteria = new SearchCriteria();
        saved.criteria.countryId = 1;
        saved.criteria.cityId = 1;
        // save runs before saved.id is read for the intent below.
        SavedSearch.save(TestSupport.app().getDatabaseHelper().getDatabase(), saved);
        // the saved items open the filter screen with it and close (SavedItemsTest): its search
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class,
                new Intent().putExtra(SearchFilterActivity.EXTRA_PRESET_FILTER, saved.id)).setup().get();
        filter.findViewById(R.id.button_find_homes).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this one flag is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The search screen is rebuilt from the filter's intent and replaces the field, so
        // showSofia and listIds now act on this activity.
        search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // Three markers this time: listing 3 is not among this filter's results.
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 4L)), showSofia(3));
        switchMapAndList();
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 4L)), new HashSet<Long>(listIds(3)));
    }

    /**
     * Clicks the first drawer entry whose key matches; a missing key fails the test with that key
     * as the message.
     */
    private void pickInDrawer(String key) {
        ListAdapter drawer = search.drawerList.getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            if (key.equals(((DrawerItem) drawer.getItem(i)).key)) {
                // No row view is passed; the position and the id are both the index.
                search.drawerList.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    private Set<Long> mapIdsAfter(String drawerKey) {
        // Clearing offers first lets the wait below tell the new result from the old one, which
        // would otherwise satisfy offers != null at once.
        search.mapFragment.offers = null;
        pickInDrawer(drawerKey);
        TestSupport.waitFor(() -> search.mapFragment.offers != null
                && search.mapFragment.progressBar.getVisibility() == View.GONE);
        return ids(search.mapFragment.offers);
    }

    @Test
    public void aSavedSearchOpensAgainAsTheLastOpenOne() {
        showSofia(4);
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 4L)), mapIdsAfter("search_sales"));

        // The save button opens a dialog whose content view is the EditText that takes the
        // filter's name.
        search.findViewById(R.id.button_save).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(save).getView()).setText("Sofia sales");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, including the toast
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.filter_saved), ShadowToast.getTextOfLatestToast());

        // Switching to rentals replaces the saved sales search on the map with the one rental,
        // listing 3.
        assertEquals(new HashSet<Long>(Arrays.asList(3L)), mapIdsAfter("search_rentals"));

        // last_open brings back the sales search saved above: the same three offers, the last_open
        // label and the kinds restricted to sales.
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 4L)), mapIdsAfter("last_open"));
        assertEquals(search.getString(R.string.last_open),
                ((TextView) search.findViewById(R.id.textView_prop_type)).getText().toString());
        assertEquals(Arrays.asList(ListingKind.Sale), search.searchParams.kinds);
    }

    @Test
    public void aFavouriteToggledInTheListStaysLocalForAGuestAndReachesTheServerForAMember() throws Exception {
        OgledaiApplication app = TestSupport.app();
        showSofia(4);
        switchMapAndList();
        // Newest first, so the first row is listing 3, the one whose heart is tapped below.
        assertEquals(3L, (long) listIds(4).get(0));
        // The adapter can be filled before the ListView has laid out any rows, and the heart is
        // read from the first child row.
        TestSupport.waitFor(() -> search.listFragment.listView.getChildCount() > 0);
        View heart = search.listFragment.listView.getChildAt(0).findViewById(R.id.favButton);

        // a guest's heart: the saved offers (the local database) get the offer, and lose it again
        heart.performClick();
        // Logged out, the tap writes to the local favourites, which then hold only listing 3.
        assertEquals(new HashSet<Long>(Arrays.asList(3L)), ids(Property.loadFavorites(app.getDatabaseHelper().getDatabase())));
        heart.performClick();
        // The second tap removes it again; with none left, loadFavorites returns null rather than
        // an empty list.
        assertNull(Property.loadFavorites(app.getDatabaseHelper().getDatabase()));

        UserData member = TestSupport.token("member@example.com", "member123");
        // From here the same heart goes through the server, so the test waits on the offer's
        // isFavorite flag instead of reading the database.
        app.getUserSessionState().authenticate(member);
        heart.performClick();
        TestSupport.waitFor(() -> search.listFragment.adapter.getOffer(0).isFavorite);
        assertEquals(search.getString(R.string.prop_added_to_favs), ShadowToast.getTextOfLatestToast());

        // the member's favourites, as the app asks the server for them
        PropertySearchRequest favourites = new PropertySearchRequest(app, new ApiCallListener() {
        });
        AppUtils.configureApiCall(favourites, app);
        favourites.setAuthToken(member.accessToken);
        favourites.searchParams = new SearchCriteria();
        favourites.searchParams.onlyNew = true;
        // executeSync blocks the test thread until the answer arrives, so the properties can be
        // read right away.
        favourites.executeSync();
        // A single id, so copying the set into a list gives one fixed order to compare against.
        assertEquals(Arrays.asList(3L), new ArrayList<Long>(ids(favourites.getProperties())));
    }

    @Test
    public void farOutTheServerRefusesTheMapBoxAndTheMapSaysTheAreaIsTooLarge() {
        // zoom 7 on this screen: a box of about 9 degrees, over the server's 5
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.7, 25.0), 7));
        // Waiting on both the top panel being visible and the map having no markers confirms that
        // the refused request left the map empty.
        TestSupport.waitFor(() -> search.mapFragment.topPanel.getVisibility() == View.VISIBLE
                && map().getMarkers().isEmpty());
        assertEquals(search.getString(R.string.map_bounding_rect_too_large),
                ((TextView) search.findViewById(R.id.topPanelTextView)).getText().toString());
    }

    @Test
    public void theLayersDialogSetsTheMapTypeAndLayers() {
        // The layers dialog sets its three controls below and applies them only when the positive
        // button is pressed.
        search.findViewById(R.id.button_layers_in_map).performClick();
        AlertDialog layers = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) layers.findViewById(R.id.layers_spinner)).setSelection(2); // satellite
        ((CheckBox) layers.findViewById(R.id.my_location)).setChecked(false);
        ((CheckBox) layers.findViewById(R.id.traffic)).setChecked(true);
        layers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the dialog posted reach the map before its state is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        assertTrue(map().isTrafficEnabled());
        assertFalse(map().isMyLocationEnabled());
    }
}

/*
 * Exercises SearchFilterActivity under Robolectric on a fresh server and app whose metadata sync
 * has filled the local lists. Helpers pick spinner entries and dialog rows by their shown titles,
 * drag the price bar's thumbs with synthetic touches, press Find and read the SearchCriteria from
 * the result intent, and send those criteria to the server with the request the search screen
 * uses. Every helper acts on the activity field, so open or the test itself must set it first.
 */
package com.mellelio.ogledai.offers;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.OgledaiServer;

/**
 * The filter screen over the lists the metadata sync put in the local database: the criteria
 * chosen go back to the search screen (result 10, search_params) and a search with them finds only
 * matching listings; the price bar clamps; Reset; a saved filter opens preset.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterActivityTest {

    private OgledaiServer server;
    private OgledaiApplication app;
    private SearchFilterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = TestSupport.startApp();
        // Idling before the metadata sync lets start-up work finish, and idling after it lets what
        // the sync posts to the main thread run, so the lists are in the database before any
        // screen opens.
        idle();
        assertTrue(app.startMetadataSync(false, true));
        idle();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) {
        // Replaces activity, which the view, select, tick, find and dragPrice helpers all read.
        activity = Robolectric.buildActivity(SearchFilterActivity.class, intent).setup().get();
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private void select(int spinnerId, String title) {
        Spinner spinner = view(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches the exact text the spinner shows as loaded from the database; idling after
            // setSelection lets work posted by the selection run before the next step.
            if (title.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(title + " not in the list");
    }

    /** Opens a multi-choice dialog with its button and ticks the row with this title. */
    private void tick(int buttonId, String title) {
        view(buttonId).performClick();
        idle();
        // The dialog the button opened is the latest one shown; clickOnItem toggles its row, so
        // ticking a ticked row unticks it, which the leave test relies on.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(rows.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                // Closing the dialog keeps the next tick from finding this one as the latest.
                dialog.dismiss();
                return;
            }
        }
        throw new AssertionError(title + " not in the dialog");
    }

    /** Drags a thumb of the price bar between two places, as parts of its track (0 to 1). */
    private void dragPrice(float from, float to) {
        View bar = ((RelativeLayout) view(R.id.layout_seekBar_price)).getChildAt(0);
        // Thumb centres run from r to width minus r, where r is 12 dp in pixels, and a fraction f
        // maps to r + f(width - 2r); on a 300 px bar at density 1, r is 12 and 0.2 gives 12 + 0.2
        // x 276 = 67.2.
        float r = 12 * activity.getResources().getDisplayMetrics().density, y = bar.getHeight() / 2f;
        float fromX = r + from * (bar.getWidth() - 2 * r), toX = r + to * (bar.getWidth() - 2 * r);
        long t = SystemClock.uptimeMillis();
        // One gesture under one down time: down at the start point, a single move to the end point
        // 10 ms later, and up there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private SearchCriteria find() {
        view(R.id.button_find_homes).performClick();
        assertTrue(activity.isFinishing());
        // Find must finish the screen with RESULT_SEARCH and put the criteria in the serializable
        // search_params extra.
        assertEquals(SearchFilterActivity.RESULT_SEARCH, shadowOf(activity).getResultCode());
        return (SearchCriteria) shadowOf(activity).getResultIntent().getSerializableExtra("search_params");
    }

    /** The listings the server finds for these criteria, asked as the search screen asks. */
    private ArrayList<Property> search(SearchCriteria criteria) throws Exception {
        // Holds true on success or the error message on failure; the one-element array lets the
        // anonymous listener write to it.
        final Object[] outcome = new Object[1];
        PropertySearchRequest request = new PropertySearchRequest(app, new ApiCallListener() {
            @Override
            public void onSuccess(ApiCallBase call) {
                outcome[0] = true;
            }

            @Override
            public void onError(ApiCallBase call, int code, String message, ApiError error) {
                outcome[0] = message;
            }
        });
        // The request is configured as the app configures its own calls before it is executed.
        AppUtils.configureApiCall(request, app);
        request.searchParams = criteria;
        request.execute();
        waitFor(() -> outcome[0] != null);
        // Waits for either callback; comparing with true shows the server's error message in the
        // failure if the search was refused.
        assertEquals(true, outcome[0]);
        return request.getProperties();
    }

    @Test
    public void chosenCriteriaGoBackAndTheSearchFindsOnlyMatchingListings() throws Exception {
        open(new Intent());
        select(R.id.spinner_cities, "София");
        tick(R.id.button_choose_city_Areas, "Лозенец");
        select(R.id.spinner_offer_type, "Двустаен апартамент");
        tick(R.id.button_choose_prop_options, "Асансьор");
        tick(R.id.button_choose_filter_options, activity.getString(R.string.filter_vip_prop));
        // the bar runs from 0 to 1,000,000: the thumbs to about 100,000 and 200,000
        dragPrice(1, 0.2f);
        dragPrice(0, 0.1f);

        SearchCriteria criteria = find();

        // Sale is in kinds though no control was set for it, so it is the screen's default.
        assertEquals(Collections.singletonList(ListingKind.Sale), criteria.kinds);
        assertEquals(1, criteria.countryId);
        // The ids 1, 1, 2 and 1 are the database ids of the city, district, type and option chosen
        // above by title.
        assertEquals(1, criteria.cityId);
        assertEquals(Collections.singletonList(1L), criteria.cityAreaIds);
        assertEquals(Collections.singletonList(2L), criteria.typeIds);
        assertEquals(Collections.singletonList(1L), criteria.optIds);
        assertTrue(criteria.onlyVip);
        assertFalse(criteria.onlyImages);
        assertTrue(criteria.priceFrom > 95000 && criteria.priceFrom < 105000);
        assertTrue(criteria.priceTo > 195000 && criteria.priceTo < 205000);
        // The label shows the same two numbers the criteria carry.
        assertEquals(activity.getString(R.string.price) + " min " + criteria.priceFrom + " - max " + criteria.priceTo,
                ((TextView) view(R.id.textView_price_range)).getText().toString());

        // the search screen sends them as they are
        ArrayList<Property> found = search(criteria);
        assertEquals(1, found.size());
        Property p = found.get(0);
        assertEquals(1, p.serverId);
        assertEquals("София", p.cityName);
        // The found listing's price must fall in the dragged range, both ends included.
        assertTrue(p.cost >= criteria.priceFrom && p.cost <= criteria.priceTo);
    }

    @Test
    public void districtsAndOptionsTakenOutAfterALeaveAreNoLongerSearched() {
        // The controller is kept so the test can pause and resume this same activity.
        ActivityController<SearchFilterActivity> screen = Robolectric.buildActivity(SearchFilterActivity.class).setup();
        activity = screen.get();
        idle();
        select(R.id.spinner_cities, "София");
        tick(R.id.button_choose_city_Areas, "Лозенец");
        tick(R.id.button_choose_prop_options, "Асансьор");
        // leaving stores the filter with them; back, the user takes them out again
        screen.pause().resume();
        tick(R.id.button_choose_city_Areas, "Лозенец");
        tick(R.id.button_choose_prop_options, "Асансьор");

        SearchCriteria criteria = find();
        // Taking out the only district and the only option leaves null, not an empty list, in the
        // criteria.
        assertNull(criteria.cityAreaIds);
        assertNull(criteria.optIds);
    }

    @Test
    public void thePriceBarKeepsTheLowerThumbUnderTheUpperAndBothOnTheBar() {
        open(new Intent());
        // the upper thumb to about 50,000, the lower one dragged far past it, then the upper one
        // past the end of the bar
        dragPrice(1, 0.05f);
        dragPrice(0, 0.9f);
        // Starting at 0.05 grabs the upper thumb where it now sits; dragging to 1.5 of the track
        // goes past the bar's end, so priceTo is held at the maximum 1,000,000.
        dragPrice(0.05f, 1.5f);

        SearchCriteria criteria = find();
        // The lower thumb, dragged toward 0.9, is held under the upper one at 0.05, so priceFrom
        // stays near 50,000.
        assertTrue(criteria.priceFrom > 45000 && criteria.priceFrom < 55000);
        assertEquals(1000000, criteria.priceTo);
    }

    private SavedSearch save(boolean isSaved, long cityId) {
        SavedSearch search = new SavedSearch();
        // isSaved tells a saved filter from the latest unsaved search; every criterion is set so a
        // preset can be checked field by field.
        search.isSaved = isSaved;
        search.criteria = new SearchCriteria();
        search.criteria.keywords = "тераса";
        search.criteria.countryId = 1;
        search.criteria.cityId = cityId;
        search.criteria.cityAreaIds = Collections.singletonList(1L);
        search.criteria.typeIds = Collections.singletonList(2L);
        search.criteria.optIds = Collections.singletonList(1L);
        search.criteria.priceFrom = 100000;
        search.criteria.priceTo = 200000;
        search.criteria.onlyVip = true;
        search.criteria.priceIsSqf = true;
        // The tests read search.id after this call, to pass as a preset or to query the row.
        SavedSearch.save(app.getDatabaseHelper().getDatabase(), search);
        return search;
    }

    @Test
    public void aSavedFilterOpensPreset() {
        SavedSearch saved = save(true, 1);
        save(false, 2); // a later search, the one the screen opens without a preset

        // The preset id makes the screen load this saved search instead of the later unsaved one
        // with city 2.
        open(new Intent().putExtra(SearchFilterActivity.EXTRA_PRESET_FILTER, saved.id));

        assertEquals("тераса", ((TextView) view(R.id.keywordsField)).getText().toString());
        assertEquals("София", ((Spinner) view(R.id.spinner_cities)).getSelectedItem());
        assertEquals("Двустаен апартамент", ((Spinner) view(R.id.spinner_offer_type)).getSelectedItem());
        assertEquals(activity.getString(R.string.price) + " min 100000 - max 200000",
                ((TextView) view(R.id.textView_price_range)).getText().toString());
        SearchCriteria criteria = find();
        assertEquals(1, criteria.cityId);
        assertEquals(Collections.singletonList(1L), criteria.cityAreaIds);
        assertEquals(Collections.singletonList(2L), criteria.typeIds);
        assertEquals(Collections.singletonList(1L), criteria.optIds);
        // Both prices go in one list so a failure shows both ends at once.
        assertEquals(Arrays.asList(100000L, 200000L), Arrays.asList(criteria.priceFrom, criteria.priceTo));
        assertTrue(criteria.onlyVip && criteria.priceIsSqf);
    }

    @Test
    public void resetClearsTheCriteriaAndDropsTheUnsavedLatestSearch() throws Exception {
        SavedSearch latest = save(false, 1);
        open(new Intent());
        // Opened without a preset, the screen fills in from the unsaved latest search with city 1,
        // which is why the city shows as София.
        assertEquals("София", ((Spinner) view(R.id.spinner_cities)).getSelectedItem());

        view(R.id.button_reset).performClick();
        idle();

        assertEquals("", ((TextView) view(R.id.keywordsField)).getText().toString());
        SearchCriteria criteria = find();
        assertEquals("", criteria.keywords);
        assertEquals(0, criteria.cityId);
        assertNull(criteria.cityAreaIds);
        assertNull(criteria.optIds);
        // Reset returns the price range to the whole bar, 0 to 1,000,000.
        assertEquals(Arrays.asList(0L, 1000000L), Arrays.asList(criteria.priceFrom, criteria.priceTo));
        assertFalse(criteria.onlyVip || criteria.priceIsSqf);
        assertEquals(7, search(criteria).size()); // every public sale, of any type
        // Querying the latest search's id returns null once Reset has deleted that row.
        assertNull(SavedSearch.query(app.getDatabaseHelper().getDatabase(), Collections.singletonList(latest.id), null));
    }

    @Test
    public void refreshSyncsTheListsAgainAndReloadsTheSpinners() throws Exception {
        // With the currencies table emptied the currency spinner starts empty, so a count of 3
        // afterwards can only come from the refresh's sync.
        app.getDatabaseHelper().getDatabase().execSQL("DELETE FROM currencies");
        open(new Intent());
        assertEquals(0, ((Spinner) view(R.id.spinner_currency)).getCount());

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        View progress = view(R.id.progressBarMap);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Polls rather than idles because the sync waits on the server; the bar must then be GONE,
        // not merely invisible.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(3, ((Spinner) view(R.id.spinner_currency)).getCount());
    }
}

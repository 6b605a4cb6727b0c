/*
 * Opens SinglePropertyActivity for seed listings against the server and checks the details,
 * similar offers and refresh. It checks the call and directions intents, a member's favourite on
 * the server, the information request's validation and its post, the photo pager and the
 * full-screen viewer, and nearby schools and offers. It also covers sharing through the system
 * chooser, Twitter and Facebook. open waits until the listing, its nearby objects and its nearby
 * properties have all loaded. follow takes the next started intent, checks its class and builds
 * that activity, so screens are chained the way a user reaches them. tearDown waits for the
 * metadata sync, clears the Facebook session so a sign-in does not carry into later tests, and
 * stops the server.
 */
package com.mellelio.ogledai.offers;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.Plus;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.valrario.twitter.TwitterDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * A listing's details from the replacement server: its fields, photos, favourite, information
 * request, nearby places and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePropertyActivityTest {
    private OgledaiServer server;
    /**
     * The application object from TestSupport.startApp, used for string resources, login and the
     * metadata sync.
     */
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.awaitMetadataSync();
        Session.setActiveSession(null);
        TestSupport.stopServer(server);
    }

    private SinglePropertyActivity open(long sid) throws Exception {
        Intent i = new Intent(app, SinglePropertyActivity.class).putExtra(SinglePropertyActivity.EXTRA_SID, sid);
        SinglePropertyActivity a = Robolectric.buildActivity(SinglePropertyActivity.class, i).setup().get();
        // loaded alone does not cover the nearby lists, which arrive separately; all three are
        // waited for so the tests can read any of them.
        waitFor(() -> a.loaded && a.nearbyObjects != null && a.nearbyProperties != null);
        return a;
    }

    /**
     * Reads the text through the window's decor view so the same lookup serves activities and
     * detached row views.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The started intent is consumed and its class checked before the activity is built from that
     * same intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    @Test
    public void aListingOpensWithTheServersDataAndCallsOrGuidesToItsAgent() throws Exception {
        // the option names come with the metadata
        app.startMetadataSync(false, true);
        TestSupport.awaitMetadataSync();
        // The listing is opened only after the sync, so the option names below are already in the
        // local database.
        SinglePropertyActivity a = open(1);

        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollView_single_property).getVisibility());
        assertEquals("Двустаен апартамент в Лозенец", text(a, R.id.textView_prop_title));
        assertEquals(app.getString(R.string.prop_cost_negotiable), text(a, R.id.textView_prop_cost));
        assertEquals("ул. Крум Попов 12, Лозенец, София, България", text(a, R.id.textView_adress));
        assertEquals("София", text(a, R.id.textView_city));
        assertEquals("75 m²", text(a, R.id.TextView_area_value));
        assertEquals(app.getString(R.string.kind_sale), text(a, R.id.TextView_type_value));
        assertEquals("Двустаен апартамент", text(a, R.id.TextView_prop_type_value));
        assertEquals("Тухла", text(a, R.id.TextView_type_of_building_value));
        assertEquals("ADR-1001", text(a, R.id.TextView_refid_value));
        assertEquals("Мария Георгиева", text(a, R.id.textView_agency_person_name));
        assertEquals(app.getString(R.string.owner_type_agent), text(a, R.id.textView_OwnerTypeLabel));
        assertTrue(text(a, R.id.textView_more_info).startsWith("Светъл апартамент"));
        // The details include ten nearby properties, the count the nearby-offers map also works
        // from.
        assertEquals(10, a.nearbyProperties.size());

        // similar offers: the other sales in the city, a tap opens one
        ViewPager similar = (ViewPager) a.findViewById(R.id.layout_pager);
        assertEquals(2, similar.getAdapter().getCount());
        // The pager's child 0 is not necessarily item 0, which is why either of the two similar
        // sales, 2 or 4, is accepted.
        similar.getChildAt(0).performClick();
        long similarSid = shadowOf(a).getNextStartedActivity().getLongExtra(SinglePropertyActivity.EXTRA_SID, 0);
        assertTrue(similarSid == 2 || similarSid == 4);
        // The similar offers' thumbnails use the small image variant.
        assertTrue(a.similarOffers.get(0).getPrimaryThumbUri().endsWith("-small.jpg"));

        // a refresh shows the same similar offers and the same three options
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitFor(() -> a.loaded);
        // After the refresh there are still two similar offers and one row of three options, so
        // reloading replaces them rather than adding to them.
        assertEquals(2, similar.getAdapter().getCount());
        ViewGroup options = (ViewGroup) a.findViewById(R.id.layout_checkBoxes);
        assertEquals(1, options.getChildCount());
        assertEquals(3, ((ViewGroup) options.getChildAt(0)).getChildCount());

        a.findViewById(R.id.button_more_or_less).performClick();
        // The toggle's label switches to the less string once the description is expanded.
        assertEquals(app.getString(R.string.less), text(a, R.id.button_more_or_less));

        a.findViewById(R.id.textView_agency_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // Tapping the agent's phone starts a direct call intent with the number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+359 888 100 002", call.getDataString());

        // directions: from where the phone is to the listing
        a.findViewById(R.id.button_directions).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.7);
        here.setLongitude(23.3);
        // The simulated fix is delivered on the main looper, so idling is what lets the directions
        // intent be built.
        shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        Intent directions = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The start address is the simulated position and the destination is the listing's
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=42.7,23.3&daddr=42.6785,23.3221", directions.getDataString());
    }

    private void logIn() throws Exception {
        // Authenticates the member directly with a token from TestSupport, without going through
        // the login screen.
        app.getUserSessionState().authenticate(TestSupport.token("member@example.com", "member123"));
        // the app's before- and after-login tasks: a new member's database, the metadata sync
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.awaitMetadataSync();
    }

    @Test
    public void aLoggedInMembersFavouriteTogglesOnTheServer() throws Exception {
        logIn();
        SinglePropertyActivity a = open(2);

        a.saveButton.performClick();
        // favoriteBusy stays true while the request is in flight, so the server is read only after
        // it has answered.
        waitFor(() -> !a.favoriteBusy);
        // The server's favourites for that account hold only listing 2 after the first tap and are
        // empty after the second.
        assertEquals(Collections.singleton(2L), server.getFavourites(6));
        assertEquals(app.getString(R.string.prop_added_to_favs), ShadowToast.getTextOfLatestToast());

        a.saveButton.performClick();
        waitFor(() -> !a.favoriteBusy);
        assertTrue(server.getFavourites(6).isEmpty());
        assertEquals(app.getString(R.string.prop_removed_from_favs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInformationRequestWithAnEmptyFieldIsRefusedAndAFullOneReachesTheServer() throws Exception {
        SinglePropertyActivity a = open(3);
        View send = a.findViewById(R.id.button_required_information);
        // Only the e-mail is filled, so the first send leaves the name empty.
        a.emailField.setText("buyer@example.com");

        send.performClick();
        // The empty name is refused locally with a dialog, and nothing reaches the server.
        assertEquals(app.getString(R.string.invalid_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, server.getPropFeedback().length());

        a.senderNameField.setText("Иван Петров");
        send.performClick();
        // The post is asynchronous, so the test waits until the server has recorded exactly one
        // request.
        waitFor(() -> server.getPropFeedback().length() == 1);
        JSONObject sent = server.getPropFeedback().getJSONObject(0);
        assertEquals(3, sent.getLong("prop_id"));
        assertEquals("buyer@example.com", sent.getString("email"));
        assertEquals("Иван Петров", sent.getString("name"));
        // With no message typed, the request carries the feedback_more_info_text string as its
        // message.
        assertEquals(app.getString(R.string.feedback_more_info_text), sent.getString("message"));
        // The confirmation dialog shows only after the server's answer, hence the second wait.
        waitFor(() -> app.getString(R.string.feedback_posted).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    private static void assertColour(int rgb, int pixel) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) within 4 each and ignores
        // alpha; for 0xc8a165 the red check expects 0xc8 at shift 16.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(pixel), rgb >> shift & 0xff, pixel >> shift & 0xff, 4);
        }
    }

    /** The pager's page laid out at the given left edge (pages are matched by place, not child order). */
    private static ImageView pageAt(ViewPager pager, int left) {
        // Pages are matched by their left edge, with the second page laid out at the pager's
        // width. When several children share that edge the last one wins; null if none does.
        ImageView page = null;
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == left) {
                page = (ImageView) pager.getChildAt(c);
            }
        }
        return page;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoPagerPagesAndOpensTheFullScreenViewAtThatPhoto() throws Exception {
        // Robolectric's native runtime sets up its JNI constants at the first file decode, unsafely
        // when two image loader threads get there at once (the run aborts): one decode here first
        File warmUp = File.createTempFile("warm-up", ".png");
        // Writes a 1x1 PNG to a temporary file so that the single decode below can read it.
        try (FileOutputStream out = new FileOutputStream(warmUp)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(warmUp.getPath());
        SinglePropertyActivity a = open(1);
        assertEquals("1 / 3", text(a, R.id.pagerCounter));
        // the first photo, the seed's solid #c8a165, is decoded into its page and drawn on the screen
        ImageView first = pageAt(a.imagePager, 0);
        // The photo is loaded on a background thread, so the test waits until the page holds a
        // BitmapDrawable before reading its pixels.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        assertColour(0xc8a165, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        // The page's position in the window locates its centre in the saved screenshot, checking
        // that the colour also reached the drawn screen.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        Bitmap screen = BitmapFactory.decodeFile(SearchScreen.savePng(a, "details-photo").getPath());
        assertColour(0xc8a165, screen.getPixel(at[0] + first.getWidth() / 2, at[1] + first.getHeight() / 2));
        // On the first photo the previous button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.prevImageButton).getVisibility());

        a.findViewById(R.id.nextImageButton).performClick();
        // Idling finishes the page change before the current item and the counter are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.imagePager.getCurrentItem());
        assertEquals("2 / 3", text(a, R.id.pagerCounter));
        assertEquals("Спалня", text(a, R.id.pagerItemTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.prevImageButton).getVisibility());

        // The second page is the one laid out one pager width to the right.
        View page = pageAt(a.imagePager, a.imagePager.getWidth());
        // Waits for the page's click listener, since clicking before it is attached would open
        // nothing.
        waitFor(page::hasOnClickListeners);
        page.performClick();
        FullScreenPreviewActivity full = follow(a, FullScreenPreviewActivity.class);
        // The full-screen viewer opens at the tapped photo, and its counter has no spaces around
        // the slash.
        assertEquals("2/3", text(full, R.id.panoCount));
        ImageViewTouch zoom = (ImageViewTouch) full.findViewById(R.id.imageContainer);
        waitFor(() -> zoom.getDrawable() != null);

        // the third is a panorama: shown in the web view
        full.findViewById(R.id.nextImageButton).performClick();
        assertEquals("3/3", text(full, R.id.panoCount));
        // At the last photo the next button is invisible.
        assertEquals(View.INVISIBLE, full.findViewById(R.id.nextImageButton).getVisibility());
        WebView pano = (WebView) full.findViewById(R.id.webViewPano);
        assertEquals(View.VISIBLE, pano.getVisibility());
        // The panorama's URL on the server ends in a numeric id followed by -pano.jpg.
        assertTrue(shadowOf(pano).getLastLoadedUrl().matches("http://" + server.getAddress() + "/media/\\d+-pano.jpg"));
    }

    @Test
    public void nearbySchoolsListTheServersAnswerAndTheMapOpensTheNearbyOffers() throws Exception {
        SinglePropertyActivity a = open(1);
        // the two schools within the search radius, nearest first; a park and a farther school not
        assertEquals(2, a.schoolsTable.getChildCount());
        TableRow nearest = (TableRow) a.schoolsTable.getChildAt(0);
        assertEquals("35 СУ „Добри Войников“", ((TextView) nearest.getChildAt(0)).getText().toString());
        // The distance is shown in kilometres with two decimals.
        assertEquals("0.39 km", ((TextView) nearest.getChildAt(1)).getText().toString());

        a.findViewById(R.id.button_show_nearby_schools).performClick();
        SinglePropertyNearbySchoolsActivity schools = follow(a, SinglePropertyNearbySchoolsActivity.class);
        ListView list = (ListView) schools.findViewById(R.id.listView_schools);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter, without any layout, to read its name and
        // address.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("ОУ „Христо Ботев“", text(row, R.id.textView_school_name));
        assertEquals("ул. Крум Попов 54, София", text(row, R.id.textView_school_adress));
        assertEquals(3, schools.map.getMarkers().size());
        // Tapping row 1 centres the schools map on that school's latitude, within 1e-6.
        shadowOf(list).performItemClick(1);
        assertEquals(42.6752, schools.map.getCameraPosition().target.latitude, 1e-6);

        // Tapping the details map opens the nearby-offers screen.
        a.map.clickMap(new LatLng(42.68, 23.32));
        SinglePropertyNearbyPropsActivity offers = follow(a, SinglePropertyNearbyPropsActivity.class);
        GoogleMap map = ((MapFragment) offers.getFragmentManager().findFragmentById(R.id.my_property_map)).getMap();
        // The nearby-offers map shows eleven markers.
        assertEquals(11, map.getMarkers().size());
        for (Marker m : map.getMarkers()) {
            if ("Офис в Центъра".equals(m.getTitle())) {
                // The info window of the marker titled with the office listing's name is clicked,
                // which opens that listing, id 3.
                map.clickInfoWindow(m);
            }
        }
        assertEquals(3, shadowOf(offers).getNextStartedActivity().getLongExtra(SinglePropertyActivity.EXTRA_SID, 0));
    }

    @Test
    public void sharingAListingByEmailStartsTheChooserWithItsTextAndLink() throws Exception {
        SinglePropertyActivity a = open(1);
        // ShareHelper's intent share is its third item (Google Plus): with no Google account on the
        // phone it goes straight to the system's share chooser (e-mail and other apps)
        Plus.setAccountName(null);
        try {
            a.findViewById(R.id.button_share).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            // peek leaves the intent in place, so getNextStartedActivityForResult below can still
            // take it.
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        } finally {
            Plus.setAccountName(Plus.DEFAULT_ACCOUNT_NAME);
        }
        Intent share = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Двустаен апартамент, 75 m², " + app.getString(R.string.prop_cost_negotiable)
                + " http://" + server.getAddress() + "/offer/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // A RESULT_OK answer from the chooser is reported with the shared toast.
        shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.share_post_shared), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth-first and checks children before the view itself, returning the first match
     * or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
            T found = find(((ViewGroup) v).getChildAt(c), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** Shares listing 1 to Twitter and waits for the sign-in dialog; returns its WebView. */
    private WebView openTwitterSignIn() throws Exception {
        SinglePropertyActivity a = open(1);
        a.findViewById(R.id.button_share).performClick();
        // Item 1 of the share providers is Twitter; the wait lasts until its sign-in dialog is the
        // latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void aListingSharedToTwitterIsPostedWithItsTextAfterTheSignIn() throws Exception {
        // the user approves on the authorize page, which sends the WebView on to the callback
        WebView web = openTwitterSignIn();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302's Location header, the callback with the
        // approval, can be handed to the WebView client as if the page had loaded it.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getHeaderField("Location"));

        // The tweet is posted after the sign-in completes, so the test waits for the shared toast
        // and then expects exactly one status with the listing's text.
        waitFor(() -> app.getString(R.string.share_post_shared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(app.getString(R.string.prop_share_tweet, "Двустаен апартамент, 75 m², "
                + app.getString(R.string.prop_cost_negotiable))), server.twitter.getStatuses());
    }

    @Test
    public void aTwitterSignInThatFailsAtEitherStepClosesItsProgress() throws Exception {
        // the user denies on the authorize page: the callback carries no verifier
        WebView web = openTwitterSignIn();
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.app-host.example/twitter/callback?denied=1");
        // The latest dialog at this point is the access step's progress dialog, which has to close
        // even though the sign-in was denied.
        Dialog accessProgress = ShadowDialog.getLatestDialog();
        waitFor(() -> !accessProgress.isShowing());

        // no network: the request token cannot be fetched
        SinglePropertyActivity b = open(1);
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the app at the closed port, so fetching the request token fails; the real address
        // is set back at the end of the test.
        System.setProperty("ogledai.server", "127.0.0.1:" + closedPort);
        b.findViewById(R.id.button_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog requestProgress = ShadowDialog.getLatestDialog();
        // The progress dialog shows as soon as Twitter is picked and has to close once the fetch
        // fails.
        assertTrue(requestProgress.isShowing());
        waitFor(() -> !requestProgress.isShowing());
        System.setProperty("ogledai.server", server.getAddress());
    }

    @Test
    public void aCancelledFacebookPostReportsCancelledAndAPostedOneReachesTheGraphWithTheListing() throws Exception {
        // Clearing the recorded Graph requests first lets the final count include only this test's
        // requests.
        Request.clearSentRequests();
        SinglePropertyActivity a = open(1);
        // The first pass presses cancel and the second presses post, so each pass checks its own
        // toast.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            a.findViewById(R.id.button_share).performClick();
            AlertDialog providers = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(providers).clickOnItem(0);
            // the Facebook sign-in (the first time), then the message dialog
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != providers);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Each dialog press ends in a toast; the wait stops as soon as one exists.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(button == AlertDialog.BUTTON_NEGATIVE ? R.string.share_post_cancelled
                    : R.string.share_post_shared), ShadowToast.getTextOfLatestToast());
            // The reset keeps the next pass's wait from being satisfied by this pass's toast.
            ShadowToast.reset();
        }

        // The last recorded request is the post from the second pass.
        Request feed = Request.getSentRequests().get(Request.getSentRequests().size() - 1);
        assertEquals("me/feed", feed.getGraphPath());
        assertEquals(HttpMethod.POST, feed.getHttpMethod());
        assertEquals("Двустаен апартамент в Лозенец", feed.getParameters().getString("name"));
        assertEquals("Двустаен апартамент, 75 m², " + app.getString(R.string.prop_cost_negotiable),
                feed.getParameters().getString("caption"));
        assertEquals("http://" + server.getAddress() + "/offer/1", feed.getParameters().getString("link"));
        assertEquals(2, Request.getSentRequests().size()); // the sign-in's "me" and the one post
    }
}

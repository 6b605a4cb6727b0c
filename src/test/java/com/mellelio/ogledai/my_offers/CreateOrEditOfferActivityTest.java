/*
 * Drives CreateOrEditOfferActivity against a local OgledaiServer, logged in as the seed
 * photographer through OffersTestSupport. setUp also gives Robolectric's package manager a camera
 * feature and an activity that answers image-capture intents, so the picture import finds a
 * camera. Tests fill the data tab with fill and select. addPicture runs the editor,
 * ImageImportActivity and PreviewManagedGalleryItemActivity in turn, handing each started intent
 * and each result back by hand. Each offer is then saved or sent and read back with kept from the
 * local database, and through PropDetailsCall and PropertySearchRequest from the server.
 */
package com.mellelio.ogledai.my_offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.animoto.android.views.DraggableGridView;
import com.google.android.gms.maps.model.LatLng;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.http.PropDetailsCall;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * The offer editor against the replacement server, logged in as the seed photographer: an offer
 * made with its data and pictures, saved on the phone and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrEditOfferActivityTest {

    private OgledaiServer server;
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        // loginAs returns the running server; the application is read afterwards from
        // RuntimeEnvironment because the login has already set it up.
        server = OffersTestSupport.loginAs("photo@example.com", "photo123");
        app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        // a phone with a camera and a camera app
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Both the camera feature and a DEFAULT-category filter for ACTION_IMAGE_CAPTURE are
        // registered, so a capture intent resolves to the CameraApp component.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName(app, "CameraApp");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * This picks the first entry whose text contains the given string, a substring match, so "(4)"
     * finds an entry with that in its label. It idles the main looper so work the selection posts
     * runs before the next step, and throws AssertionError when no entry matches.
     */
    private static void select(Activity activity, int spinnerId, String text) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().contains(text)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the spinner");
    }

    /** The data tab: a private owner's flat for sale in Sofia, with or without its type. */
    private static void fill(CreateOrEditOfferActivity editor, String title, boolean withType) {
        ((EditText) editor.findViewById(R.id.titleEditView)).setText(title);
        // With withType false the type spinner keeps its default, which the server-refusal test
        // relies on.
        if (withType) {
            select(editor, R.id.typeSelView, "Двустаен");
        }
        select(editor, R.id.agencySelView, editor.getString(R.string.private_owner));
        select(editor, R.id.agentSelView, "(4)");
        select(editor, R.id.countrySelView, "България");
        select(editor, R.id.citySelView, "София");
        ((EditText) editor.findViewById(R.id.priceEditView)).setText("120000");
    }

    /**
     * Adds a picture taken with the camera through ImageImportActivity, then names it in the
     * preview that the pictures tab opens for it, or deletes it there (no title). The camera app
     * answers with the given intent, or none.
     */
    private void addPicture(CreateOrEditOfferActivity editor, int rgb, String title, Intent reply) throws Exception {
        // Selecting the tab first makes its fragment reachable by tag in the support fragment
        // manager.
        editor.tabHost.setCurrentTabByTag("prop_pictures");
        final ManagePropPicturesFragment pictures = (ManagePropPicturesFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("prop_pictures");
        // The count before the import lets the wait below look for exactly one more item.
        final int before = pictures.galleryItems.size();
        editor.findViewById(R.id.button_pick_gallery).performClick();
        // The gallery button starts the importer through the application, so the intent is taken
        // from the app's shadow.
        Intent importIntent = shadowOf(app).getNextStartedActivity();

        ImageImportActivity importer = Robolectric.buildActivity(ImageImportActivity.class, importIntent).setup().get();
        importer.findViewById(R.id.btncamera).performClick();
        Intent capture = shadowOf(app).getNextStartedActivity();
        // This plays the camera app's part: a 300 by 200 JPEG in the given colour is written to
        // the file the capture intent named in EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OffersTestSupport.jpeg(new File(output.getPath()), 300, 200, rgb);
        // reply may be null or an empty Intent; both are used, so the importer has to rely on
        // EXTRA_OUTPUT rather than on the reply.
        shadowOf(importer).receiveResult(capture, Activity.RESULT_OK, reply);
        shadowOf(importer).clickMenuItem(R.id.action_import);
        // The importer's own result code and intent go back to the editor as the answer to
        // importIntent.
        shadowOf(editor).receiveResult(importIntent, shadowOf(importer).getResultCode(),
                shadowOf(importer).getResultIntent());
        // Import finishes in the background, so the test polls the fragment's gallery until the
        // new item is there.
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return pictures.galleryItems.size() == before + 1;
            }
        });

        // After the item is added, the pictures tab has started a preview for it; that is the next
        // started activity.
        Intent previewIntent = shadowOf(app).getNextStartedActivity();
        PreviewManagedGalleryItemActivity preview = Robolectric.buildActivity(PreviewManagedGalleryItemActivity.class,
                previewIntent).setup().get();
        if (title != null) {
            ((EditText) preview.findViewById(R.id.imageTitle)).setText(title);
            preview.findViewById(R.id.closeButton).performClick();
        } else {
            // Deleting asks for confirmation, and the positive button plus an idle looper carry it
            // out.
            preview.findViewById(R.id.delButton).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The preview's result goes back to the editor, which applies the new title or the
        // deletion.
        shadowOf(editor).receiveResult(previewIntent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
    }

    /**
     * The offer is loaded again by its local id; loadManaged gives null when nothing is found,
     * which kept passes on, otherwise the first row.
     */
    private static Property kept(CreateOrEditOfferActivity editor) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(editor.offer.localId);
        List<Property> found = Property.loadManaged(editor.getRepository().getDatabase(), null, ids, null);
        return found == null ? null : found.get(0);
    }

    @Test
    public void anOfferWithTwoPicturesIsSentWithThemInTheOrderOfTheGrid() throws Exception {
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(new Intent(app, CreateOrEditOfferActivity.class));
        fill(editor, "Двустаен в Лозенец", true);
        // the flat's options: the lift
        editor.findViewById(R.id.optionsButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        addPicture(editor, 0xCC3333, "kitchen", null);
        addPicture(editor, 0x3333CC, "bedroom", new Intent());
        // The third picture is deleted in its preview, so the two named pictures are all that
        // remain to send.
        addPicture(editor, 0x33CC33, null, null);
        assertEquals(editor.getString(R.string.image_deleted), ShadowToast.getTextOfLatestToast());
        ((CheckBox) editor.findViewById(R.id.nightMode)).setChecked(true);
        assertEquals(editor.getString(R.string.night_mode_details),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // dragged: the bedroom first
        ((DraggableGridView) editor.findViewById(R.id.grid)).moveChild(1, 0);
        // the marker placed with a tap on the map
        editor.tabHost.setCurrentTabByTag("prop_location");
        OfferLocationFragment location = (OfferLocationFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("prop_location");
        // A tap on the map sets the offer's point and should leave exactly one marker.
        location.map.clickMap(new LatLng(42.6711, 23.3122));
        assertEquals(1, location.map.getMarkers().size());
        // to the data tab and back: the choices and the point stay
        editor.tabHost.setCurrentTabByTag("prop_data");
        assertEquals("София", ((Spinner) editor.findViewById(R.id.citySelView)).getSelectedItem().toString());
        editor.tabHost.setCurrentTabByTag("prop_location");
        assertEquals(new LatLng(42.6711, 23.3122), location.map.getMarkers().get(0).getPosition());

        OffersTestSupport.send(editor);

        Property kept = kept(editor);
        // lastError is the assert message, so an offer that was not submitted shows why.
        assertTrue(kept.lastError, kept.isSubmitted);
        assertTrue(kept.serverId > 0);
        assertEquals(2, kept.managedPhotos.size());
        assertTrue(kept.managedPhotos.get(0).uploaded);
        assertEquals(editor.getString(R.string.offer_sent_notice),
                ((TextView) editor.findViewById(R.id.statusMessage)).getText().toString());

        // The offer is read back from the server with the session's token, so the checks cover
        // what was sent, not the local copy.
        PropDetailsCall details = new PropDetailsCall(app, null);
        AppUtils.configureApiCall(details, app);
        details.setAccessToken(app.getUserSessionState().getAccessToken());
        details.setPropId(kept.serverId);
        details.executeSync();
        Property sent = details.getDetails();
        assertEquals("Двустаен в Лозенец", sent.title);
        assertEquals(42.6711, sent.location.latitude, 1e-6);
        assertEquals(1, sent.citySid);
        assertEquals(Arrays.asList(1L), sent.optionTypeIds);
        assertEquals(2, sent.images.size());
        // The order matches the grid after the drag, not the order of adding.
        assertEquals("bedroom", sent.images.get(0).title);
        assertEquals("kitchen", sent.images.get(1).title);

        // among the photographer's own offers, as the published tab asks for them
        PropertySearchRequest mine = new PropertySearchRequest(app, null);
        AppUtils.configureApiCall(mine, app);
        mine.setAccessToken(app.getUserSessionState().getAccessToken());
        mine.searchParams = new SearchCriteria();
        mine.searchParams.onlyFeatured = true;
        mine.executeSync();
        Property listed = null;
        for (Property p : mine.getProperties()) {
            // This keeps the last listing with the sent server id; if none is found, listed stays
            // null and the assert below fails.
            listed = p.serverId == kept.serverId ? p : listed;
        }
        assertNotNull(listed.getPrimaryThumbUri());
    }

    @Test
    public void aMissingRequiredFieldStopsTheSaveWithItsMessageAndAFullOfferIsKeptPending() throws Exception {
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(new Intent(app, CreateOrEditOfferActivity.class));
        fill(editor, "Къща край морето", true);
        // "-" picks the placeholder entry, which leaves the required city unset.
        select(editor, R.id.citySelView, "-");

        shadowOf(editor).clickMenuItem(R.id.action_update);

        assertEquals(editor.getString(R.string.offer_required_fields_missing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Null here means nothing at all was saved locally.
        assertNull(Property.loadManaged(editor.getRepository().getDatabase(), null, null, null));
        TextView cityLabel = (TextView) editor.findViewById(R.id.cityTitleView);
        // The missing field's label turns red, rgb(200, 5, 5), and goes back to black once a city
        // is chosen and saved again.
        assertEquals(Color.rgb(200, 5, 5), cityLabel.getCurrentTextColor());

        select(editor, R.id.citySelView, "Варна");
        shadowOf(editor).clickMenuItem(R.id.action_update);
        assertEquals(Color.BLACK, cityLabel.getCurrentTextColor());

        Property kept = kept(editor);
        assertEquals("Къща край морето", kept.title);
        assertEquals(3, kept.citySid);
        // The update action only saves on the phone, so the offer stays pending, not submitted.
        assertFalse(kept.isSubmitted);
    }

    @Test
    public void anOfferTheServerRefusesStaysPendingWithTheErrorShown() throws Exception {
        // no property type: the phone lets it through, the server asks for it
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(new Intent(app, CreateOrEditOfferActivity.class));
        // No property type is chosen; the phone's check accepts this, so the refusal can only come
        // from the server.
        fill(editor, "Офис без вид", false);

        OffersTestSupport.send(editor);

        Property kept = kept(editor);
        assertFalse(kept.isSubmitted);
        assertTrue(kept.isErrorous);
        // The server's refusal is recorded on the offer with the "Server Error: " prefix, and the
        // same text fills the dialog and the status line.
        assertTrue(kept.lastError.startsWith("Server Error: "));
        assertEquals(editor.getString(R.string.sending_error, kept.lastError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(kept.lastError, ((TextView) editor.findViewById(R.id.statusMessage)).getText().toString());
    }
}

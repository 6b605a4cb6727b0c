/*
 * Exercises MyOffersActivity against a local OgledaiServer, logged in as the seed photographer,
 * with the app database kept in setUp. pendingOffer writes an offer and its picture file straight
 * into the database, as the editor would leave them. open builds the activity on a chosen tab, row
 * reaches a list row, and details reads an offer back from the server. Send all and the published
 * list load in the background, so tests poll the activity's sendingAll flag and the fragment's
 * initialLoadDone before checking dialogs, rows or server data.
 */
package com.mellelio.ogledai.my_offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.http.PropDetailsCall;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.MediaType;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SellerType;
import com.mellelio.ogledai.offers.OffersAdapter;
import com.mellelio.ogledai.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * My offers against the replacement server: the pending tab of the seed photographer (send all,
 * edit, delete) and the published tab of the owner the offer is for.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOffersActivityTest {

    private OgledaiServer server;
    private OgledaiApplication app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = OffersTestSupport.loginAs("photo@example.com", "photo123");
        app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        db = app.getDatabaseHelper().getDatabase();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** An offer kept on the phone as the editor keeps it: a private owner's flat with a picture. */
    private Property pendingOffer(String title) throws Exception {
        Property offer = new Property();
        offer.title = title;
        offer.kind = ListingKind.Sale;
        offer.ownershipType = SellerType.Private;
        // The owner is the logged-in photographer's session id, taken from the session state.
        offer.ownerSid = app.getUserSessionState().getUser().sessionId;
        offer.agentSid = 4;
        offer.typeSid = 2;
        offer.countrySid = 1;
        offer.citySid = 1;
        offer.location = new GeoPoint(42.68, 23.32);
        // The offer is saved first because saving gives it the localId that the picture row and
        // its file path use.
        Property.saveManaged(db, offer);

        ManagedGalleryItem picture = new ManagedGalleryItem();
        picture.propId = offer.localId;
        picture.createdOn = new Date();
        picture.mediaType = MediaType.Image;
        // The picture file goes under unpub_gis/<localId>/orig in the app directory; the delete
        // test checks that this file is removed.
        picture.originalFilename = OffersTestSupport.jpeg(new File(AppUtils.getAppDirectory(app)
                + "/unpub_gis/" + offer.localId + "/orig/gi_1.jpg"), 300, 200, 0x33AA33).getPath();
        ManagedGalleryItem.save(db, picture);
        // managedPhotos is set only on the returned object, so tests can reach the picture's file
        // name.
        offer.managedPhotos = new ArrayList<>();
        offer.managedPhotos.add(picture);
        return offer;
    }

    private static MyOffersActivity open(String tab) {
        MyOffersActivity activity = Robolectric.buildActivity(MyOffersActivity.class).setup().get();
        // the tab the test looks at
        activity.tabHost.setCurrentTabByTag(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyOffersActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_view_props);
        // populateItems makes the adapter's rows into list children, so getChildAt can return the
        // row for a position.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private Property details(long serverId) {
        PropDetailsCall call = new PropDetailsCall(app, null);
        AppUtils.configureApiCall(call, app);
        call.setAccessToken(app.getUserSessionState().getAccessToken());
        call.setPropId(serverId);
        call.executeSync();
        return call.getDetails();
    }

    @Test
    public void sendAllPublishesThePendingOffersAndTheirOwnerFindsThemInThePublishedTab() throws Exception {
        final Property pending = pendingOffer("Тристаен до парка");
        final MyOffersActivity mine = open("pending_offers");

        shadowOf(mine).clickMenuItem(R.id.action_send_all);
        // Send all runs in the background and clears sendingAll when done, so the result dialog is
        // read only after that.
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return !mine.sendingAll;
            }
        });

        assertEquals(mine.getString(R.string.sending_offers_completed, 1, 1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A single pending offer was stored, so the first managed row is the one that was sent.
        Property sent = Property.loadManaged(db, null, null, null).get(0);
        assertTrue(sent.isSubmitted);
        assertEquals(1, details(sent.serverId).images.size());

        // the owner the photographer made it for
        app.getUserSessionState().logout();
        OffersTestSupport.login("owner1@example.com", "owner123");
        final MyOffersActivity owners = open("my_offers");
        final MyOffersFragment published = (MyOffersFragment) owners.getSupportFragmentManager()
                .findFragmentByTag("my_offers");
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return published.initialLoadDone;
            }
        });
        OffersAdapter shown = (OffersAdapter) published.listView.getAdapter();
        Property listed = null;
        for (int i = 0; i < shown.getCount(); i++) {
            // This keeps the last row with the sent server id; if none matches, listed stays null
            // and the test fails on the next line.
            listed = shown.getOffer(i).serverId == sent.serverId ? shown.getOffer(i) : listed;
        }
        assertEquals("Тристаен до парка", listed.title);
        // The thumbnail must point at the server's media path, which shows the picture was
        // uploaded with the offer.
        assertTrue(listed.getPrimaryThumbUri().startsWith("http://" + server.getAddress() + "/media/"));
    }

    @Test
    public void aSentOfferIsEditedFromThePendingTabAndAPendingOneIsDeleted() throws Exception {
        pendingOffer("Къща с двор");
        final MyOffersActivity mine = open("pending_offers");
        shadowOf(mine).clickMenuItem(R.id.action_send_all);
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return !mine.sendingAll;
            }
        });
        // The garage is added after the house was sent, so a newly opened list shows it first.
        Property garage = pendingOffer("Гараж");

        // newest first: the garage, then the sent house, whose edit button opens it in the editor
        MyOffersActivity list = open("pending_offers");
        row(list, 1).findViewById(R.id.editButton).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // The edit button passes the stored offer, with its server id, to the editor as a
        // serializable extra.
        Property house = (Property) edit.getSerializableExtra("PropModel");
        assertEquals("Къща с двор", house.title);
        assertTrue(house.serverId > 0);

        // a changed title sent again updates the same listing on the server
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(edit);
        ((EditText) editor.findViewById(R.id.titleEditView)).setText("Къща с голям двор");
        OffersTestSupport.send(editor);
        assertEquals("Къща с голям двор", details(house.serverId).title);
        // The editor keeps the house's server id, so sending again updated the existing listing
        // rather than creating one.
        assertEquals(house.serverId, editor.offer.serverId);

        // the garage, deleted with its picture
        row(list, 0).findViewById(R.id.delButton).performClick();
        // Deleting needs the confirmation's positive button; the idle looper lets the delete and
        // its toast run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.offer_deleted_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Property.loadManaged(db, null, null, null).size());
        // The delete removes the picture file too, not only the database rows.
        assertFalse(new File(garage.managedPhotos.get(0).originalFilename).exists());
    }
}

/*
 * Sends an ordered RECEIVE broadcast whose category is the app's package and lets the main looper
 * run. It expects GcmIntentService to have been started, builds that service and handles the
 * intent directly, and returns the notification manager's shadow. The tests check a message's
 * title, text, custom sound and vibration pattern, a default-sound message using the system
 * notification ringtone, and a deleted-messages notice posting nothing. The first test also fires
 * the content intent and expects the splash activity. With the test server running, it then runs
 * the splash into the search screen and waits for the city data and the offers count.
 */
package com.mellelio.ogledai.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.mellelio.ogledai.MainSplashScreenActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.offers.SearchActivity;
import com.mellelio.ogledai.offers.SearchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.OgledaiServer;

/**
 * A push reaches GcmBroadcastReceiver (as the manifest declares it), which starts GcmIntentService;
 * a message posts a notification that starts the app at its splash, a deleted-messages notice none.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Robolectric's application. Its shadow records the started services and activities read
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager push(Intent push) {
        // The category is the app's own package name, so a receiver filtered on it matches this
        // broadcast.
        app.sendOrderedBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()), null);
        // Delivers the broadcast to the receiver before the started service is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        // Robolectric creates the service, but onHandleIntent is called directly on the test
        // thread, so the notification exists when this returns.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aMessagePostsItsNotificationWhoseTapStartsTheAppAtItsSplashAndEndsOnTheSearch() throws Exception {
        ShadowNotificationManager notifications = push(new Intent()
                .putExtra("message_title", "New offers").putExtra("message_contents", "3 new flats in Sofia")
                .putExtra("sound", "sound2").putExtra("vibrate", "1").putExtra("show_lights", "1"));

        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("New offers", shadowOf(n).getContentTitle());
        assertEquals("3 new flats in Sofia", shadowOf(n).getContentText());
        // The sound extra "sound2" must resolve to the raw resource notif_sound2, whose id ends
        // the sound URI.
        assertTrue(n.sound.toString().endsWith("/" + R.raw.notif_sound2));
        // With vibrate "1" the pattern has three entries.
        assertEquals(3, n.vibrate.length);

        // the app is not running: the tap starts it at the splash, which runs its init
        n.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainSplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        OgledaiServer server = TestSupport.startServer();
        try {
            // runSplash takes the set-up splash controller and returns an intent, which is used to
            // build the search activity.
            Intent next = SearchScreen.runSplash(Robolectric.buildActivity(MainSplashScreenActivity.class, tapped).setup());
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
            // The city table is read only after the metadata sync has finished; the first city
            // must be София.
            TestSupport.awaitMetadataSync();
            assertEquals("София", City.queryCities(TestSupport.app().getDatabaseHelper().getDatabase(), 1, null, null, null)
                    .get(0).title);
            TextView count = (TextView) search.findViewById(R.id.textView_props_found);
            // The count text is filled asynchronously, so the test polls until it starts with the
            // expected prefix.
            TestSupport.waitFor(() -> count.getText().toString().startsWith("Намерени оферти"));
        } finally {
            // The server is stopped even when an assertion above fails.
            TestSupport.stopServer(server);
        }
    }

    @Test
    public void aMessageWithTheDefaultSoundPlaysTheNotificationSound() {
        Notification n = push(new Intent().putExtra("message_title", "New offers")
                .putExtra("sound", GcmIntentService.SOUND_DEFAULT)).getNotification(GcmIntentService.NOTIFICATION_ID);
        // SOUND_DEFAULT selects the system default notification ringtone rather than a raw
        // resource.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
    }

    @Test
    public void aDeletedMessagesNoticePostsNone() {
        // With message_type deleted_messages no notification is posted, even though a title is
        // given.
        assertEquals(0, push(new Intent().putExtra("message_type", "deleted_messages")
                .putExtra("message_title", "Deleted")).size());
    }
}

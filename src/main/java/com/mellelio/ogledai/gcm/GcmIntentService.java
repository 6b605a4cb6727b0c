/*
 * Receives wakeful push-message intents and turns each data message into a stored record and a
 * status-bar notification. onHandleIntent checks the intent's extras and message type and passes
 * only plain data messages to handleGcmMessage. handleGcmMessage saves the bundle's text as a
 * Notification row, reads the title, contents, sound, vibrate and light fields with fallbacks, and
 * hands them to showNotification. showNotification builds and posts the notification with a fixed
 * id. Each return point in onHandleIntent calls GcmBroadcastReceiver.completeWakefulIntent, so the
 * wake lock taken for the intent is released whichever way handling ends.
 */
package com.mellelio.ogledai.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.Notification;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcmIntentService extends IntentService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * A single fixed id means each new message replaces the previous notification instead of
     * adding another one.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Looked up again on every showNotification call rather than once.
     */
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    public static final String SOUND_DEFAULT = "default";

    /**
     * Runs on the service's worker thread from onHandleIntent; the bundle is stored before any
     * field is parsed, so a message is recorded even if posting the notification fails.
     */
    private void handleGcmMessage(Bundle extras) {
        if (extras == null) {
            return;
        }

        /**
         * Save the message in the database
         */
        UserDbHelper dbHelper = UserDbHelper.getInstance(this);

        Notification notification = new Notification();
        // The whole bundle's toString text is stored, not just the parsed fields.
        notification.data = extras.toString();

        SQLiteDatabase db = dbHelper.getDatabase();

        // With no database available the save is skipped silently and the notification is still
        // shown.
        if (db != null) {
            Notification.save(db, notification);
        }

        /**
         * Get message data
         */

        String messageTitle = extras.getString("message_title");

        // A null or empty title falls back to the app name, so the notification always has a
        // title.
        if (StringUtils.isNullOrEmpty(messageTitle)) {
            messageTitle = "Ogledai";
        }

        String messageContents = extras.getString("message_contents");

        if (messageContents == null) {
            messageContents = "";
        }

        String messageSound = extras.getString("sound");

        if (messageSound == null) {
            messageSound = "";
        }

        String messageVibrate = extras.getString("vibrate");
        // Only the exact string "1" turns vibration on; "true", "yes" or a missing field leave it
        // off.
        boolean vibrate = !StringUtils.isNullOrEmpty(messageVibrate) && messageVibrate.equals("1");

        String messageShowLights = extras.getString("show_lights");
        // Same rule as vibrate: only "1" turns the lights on.
        boolean showLights = !StringUtils.isNullOrEmpty(messageShowLights) && messageShowLights.equals("1");

        logger.info("Parsed GCM message: " + "\nContents: " + messageContents + "\nStartSync: " + "");

        if (!StringUtils.isNullOrEmpty(messageTitle)) {
            try {
                // Failures while posting are caught here so they do not reach onHandleIntent's own
                // catch; the saved row stays in the database.
                showNotification(messageTitle, !StringUtils.isNullOrEmpty(messageContents) ? messageContents : "", showLights, vibrate, messageSound);
            } catch (Exception e) {
                logger.error("Could not post notification: " + e);
                AppUtils.assertCondition(false);
            }
        }
    }

    /**
     * Sound handling: "default" uses the system notification tone, or the ringtone if no
     * notification tone exists; "sound2" uses the bundled raw resource; an empty or any other
     * value sets no sound.
     */
    private void showNotification(String messageTitle, String messageBody, boolean showLights, boolean vibrate, String soundType) {
        notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            logger.error("Could not get mNotificationManager");
            return;
        }

        Class mainActivityClass;

        try {
            // The tap target is loaded by class name; if the class cannot be loaded, the catch
            // below returns and no notification is posted.
            mainActivityClass = Class.forName("com.mellelio.ogledai.MainSplashScreenActivity");

            if (mainActivityClass == null) {
                logger.error("Could not find the class of the main activity");
                AppUtils.assertCondition(false);
            }
        } catch (Exception e) {
            logger.error("Unhandled exception while trying to find the class of the main activity: " + e);
            AppUtils.assertCondition(false);
            return;
        }

        PendingIntent pending = null;

        if (mainActivityClass != null) {
            Intent intent = new Intent(this, mainActivityClass);
            // Request code 0 and no flags; tapping opens the splash activity.
            pending = PendingIntent.getActivity(this, 0, intent, 0);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(messageTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody);

        if (showLights) {
            // Blue light, 500 ms on and 500 ms off.
            mBuilder.setLights(Color.BLUE, 500, 500);
        }

        if (vibrate) {
            // Android reads the first value as the delay before vibrating, so this waits 500 ms,
            // vibrates 500 ms, then waits 500 ms: one buzz.
            long[] vibrationPattern = new long[]{500, 500, 500};
            mBuilder.setVibrate(vibrationPattern);
        }

        if (!StringUtils.isNullOrEmpty(soundType)) {
            if (soundType.equals(SOUND_DEFAULT)) {

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                if (soundUri == null) {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }

                if (soundUri != null) {
                    mBuilder.setSound(soundUri);
                }
            } else if (soundType.equals("sound2")) {
                // Builds an android.resource URI from the package name and the raw resource id.
                Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notif_sound2);
                mBuilder.setSound(soundUri);
            }
        }

        if (pending != null) {
            mBuilder.setContentIntent(pending);
        }

        // The notification is dismissed when the user taps it.
        mBuilder.setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null or empty bundle, a missing messaging instance or an empty message type all end
        // handling early, with the wake lock still released.
        Bundle extras = intent.getExtras();

        if (extras == null) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        if (gcm == null) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        String messageType = gcm.getMessageType(intent);

        if (StringUtils.isNullOrEmpty(messageType)) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            switch (messageType) {
                // Deleted-messages and send-error notices are ignored; only the regular message
                // type is processed.
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    logger.info("Received GCM: " + extras.toString());
                    try {
                        handleGcmMessage(extras);
                        logger.info("GCM Message handled successfully");
                    } catch (Exception e) {
                        // Catches anything thrown by handleGcmMessage so the wake lock release
                        // below still runs.
                        logger.error("Unhandled exception while trying to handle GCM message: " + e);
                    }

                    break;
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}

/*
 * Holds the process-wide state of the app: preferences, the user session, the selected locale, the
 * database helper, the GCM registration id, and the metadata and member synchronizers. onCreate
 * sets up logging, preferences, the session, the locale, fonts and the session receivers. initApp
 * then either calls initializeAndNotify directly or starts an ActivityStartThread.
 * initializeAndNotify runs initializeInThread and posts AppInitRunnable, which calls
 * initializeOnMainThread and the ready callback on the UI thread. Synchronizers report back
 * through the SynchronizerListener methods, which clear the matching field and send a local
 * broadcast; a non-null field is what marks a sync as running.
 */
package com.mellelio.ogledai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.data.DbUtils;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.http.PushOptOutRequest;
import com.mellelio.ogledai.http.RegisterDeviceCall;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.model.UserRole;
import com.mellelio.ogledai.model.UsersTable;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.sync.MemberSynchronizer;
import com.mellelio.ogledai.sync.MetadataSynchronizer;
import com.mellelio.ogledai.sync.Synchronizer;
import com.mellelio.ogledai.sync.SynchronizerListener;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.LogConfigurator;
import com.valrario.lightcast.h.k;
import com.valrario.lightcast.misc.RecoverableError;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.FileUtils;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@SuppressWarnings("unused")
public class OgledaiApplication extends Application implements SynchronizerListener {

    // --- Static constants ---------------------------------------------------
    public static final String LOW_MEMORY_EVENT_ACTION = "app::lowMemoryEvent";
    /**
     * One-shot flag set by markMetadataCleanupNext and read by cleanupMetadataIfNeeded on the next
     * full initialization, which then clears the catalog tables and forces a metadata sync.
     */
    public static final String CLEANUP_METADATA_NEXT_KEY = "CleanupMetadataNext";
    /**
     * Holds the time of the last successful metadata sync as text, in the pattern shared by
     * saveLastMetadataSyncTime and getLastMetadataSyncDate; it is removed when a cleanup forces a
     * resync.
     */
    public static final String LAST_METADATA_SYNC_KEY = "LastMedataSync";
    /**
     * Together with the country key this stores the chosen locale; loadLocale writes bg/BG when
     * either key is missing, and setLanguage overwrites both.
     */
    public static final String SELECTED_LOCALE_CODE_KEY = "SelectedLocaleCode";
    public static final String SELECTED_LOCALE_COUNTRY_KEY = "SelectedLocaleCountry";
    public static final String LANGUAGE_BULGARIAN = "bg";
    public static final String LANGUAGE_ENGLISH = "en";
    private static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    /**
     * Extra wait in milliseconds after background initialization when initApp is called with delay
     * set, before the ready runnable is posted.
     */
    private static final int INIT_DELAY_MS = 1000;
    // --- Static fields ------------------------------------------------------
    private static int screenWidth;
    /**
     * Both screen dimensions are cached on first lookup; zero means not yet measured.
     */
    private static int screenHeight;
    /**
     * Static, so the last location set is shared process-wide across activities; it is null until
     * setCurrentLocation is called.
     */
    private static LatLng currentLocation;
    // --- Members --------------------------------------------------------------
    Logger logger;

    /**
     * GCM
     */
    protected GoogleCloudMessaging gcm;
    /**
     * Loaded from preferences by initializeInThread and ensureGcmRegistered; it is empty when none
     * is stored for the current app version, and the push calls below then send nothing.
     */
    protected String registrationId;
    /**
     * Makes ensureGcmRegistered read the stored id or request a registration at most once per
     * process.
     */
    protected boolean gcmRegistrationRequested;
    private SharedPreferences preferences;
    /**
     * Set by a metadata cleanup and cleared by the next startMetadataSync, which then runs without
     * a busy indicator.
     */
    private boolean forceMetadataSync;
    // -------------- Synchronization -------------------
    private MetadataSynchronizer metadataSync;
    /**
     * Each synchronizer field is non-null only while its sync runs: the start methods set it, and
     * the listener callbacks or a failed async start reset it to null.
     */
    private MemberSynchronizer memberSync;
    private UserDbHelper database;
    /**
     * Set at the end of initializeOnMainThread; until then, each initializeInThread call repeats
     * the full background setup.
     */
    private boolean mainThreadInitialized;
    /**
     * Set by the first initApp call; later calls skip initialization and call their callback at
     * once.
     */
    private boolean appInitializing;
    // <editor-fold desc="Broadcast receivers">
    private BroadcastReceiver sessionWillChangeReceiver = new NewUserReceiver(this);
    /**
     * Both receivers are registered with LocalBroadcastManager in onCreate and unregistered in
     * onTerminate.
     */
    private BroadcastReceiver sessionChangedReceiver = new LoginReceiver(this);
    // </editor-fold>
    private ArrayList<Long> memberIds;
    /**
     * Created in onCreate before the locale is loaded, so it is non-null for all later
     * initialization and sync code.
     */
    private LocalUserSession userSession;
    private String languageCode;
    private Locale locale;

    /**
     * Registers the application with GCM servers asynchronously.
     */
    private void registerGcmInBackground() {
        new GcmRegistrationTask(this).execute();
    }

    /**
     * Measures the display through NetworkUtils on first use and caches the width. For example, a
     * 1080x1920 display gives 1080, and later calls return 1080 without measuring again, whichever
     * activity is passed.
     */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth > 0)
            return screenWidth;

        screenWidth = NetworkUtils.getDisplaySize(activity).x;

        return screenWidth;
    }

    /**
     * Reads versionCode for the app's own package; a NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @SuppressLint("CommitPrefEdits")
    void saveRegistrationId(Context context, String regId) {
        // The id is stored together with the current version code so getStoredRegistrationId can
        // discard it after an app update; commit writes synchronously.
        final SharedPreferences prefs = getAppPreferences(context);
        int appVersion = getAppVersionCode(context);

        logger.info("Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GCM_REGISTRATION_ID_KEY, regId);
        editor.putInt(APP_VERSION_KEY, appVersion);
        editor.commit();
    }

    /**
     * A null user leaves the database untouched; otherwise the catalog and user tables are emptied
     * and every user row except the given session id is deleted.
     */
    private void resetDatabaseForUser(final UserData user) {
        if (user == null)
            return;

        DbUtils.clearCatalogTables(database.getDatabase());
        DbUtils.clearUserTables(database.getDatabase());
        UsersTable.deleteAllExcept(database.getDatabase(), user.sessionId);

        logger.info("Database reset and configured for user sId: " + user.sessionId);
    }

    /**
     * Same caching as getScreenWidth, using the y dimension.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight > 0)
            return screenHeight;

        screenHeight = NetworkUtils.getDisplaySize(activity).y;

        return screenHeight;
    }

    private SharedPreferences getAppPreferences(Context context) {
        return getSharedPreferences(BaseActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Runs on whichever thread calls it: the background setup first, then an optional
     * INIT_DELAY_MS sleep, then AppInitRunnable posted to the activity's UI thread for the
     * main-thread half and the listener. If setup throws, the exception is printed and asserted
     * and the runnable is not posted, so the listener is not called.
     */
    final void initializeAndNotify(final Activity activity, boolean sameThread, boolean delay, final AppReadyCallback listener) {
        try {
            initializeInThread();

            if (delay) {
                try {
                    // An interrupted sleep is ignored and initialization continues.
                    Thread.sleep(INIT_DELAY_MS);
                } catch (Exception ignored) {

                }
            }

            activity.runOnUiThread(new AppInitRunnable(this, listener));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.assertCondition(false);
        }
    }

    private void purgeAppCaches(boolean purgeAll) throws Exception {
        logger.info("Purging app caches...");

        // Exceptions from the purger propagate; initializeInThread logs and asserts them.
        CachePurger purger = new CachePurger(this, new File(AppUtils.getCacheDirectory(this)));
        purger.purgeCache(purgeAll);
    }

    private String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = getAppPreferences(context);
        String registrationId = prefs.getString(GCM_REGISTRATION_ID_KEY, "");

        if (registrationId == null || registrationId.length() < 1) {
            logger.info("GCM Registration not found locally");

            return "";
        }

        // Check if app was updated; if so, the stored registration ID is not used
        int registeredVersion = prefs.getInt(APP_VERSION_KEY, Integer.MIN_VALUE);
        // Integer.MIN_VALUE as the default makes an id without a saved version count as stale. For
        // example, an id saved under version code 12 with the app now at 13 returns empty, so
        // ensureGcmRegistered starts a new registration.
        int currentVersion = getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            logger.info("App version changed.");

            return "";
        }

        return registrationId;
    }

    private void broadcastMetadataSyncStopped(boolean success) {
        // notify observers
        Intent notifyIntent = new Intent("MetaDataSynchronizer.SyncStateChanged");
        // Receivers tell a start from a stop by is_syncing; only the metadata stop broadcast also
        // carries success.
        notifyIntent.putExtra("is_syncing", false);
        notifyIntent.putExtra("success", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }


    private void broadcastLowMemory() {
        // This is a local broadcast, so only receivers registered with LocalBroadcastManager in
        // this process hear it.
        String action = OgledaiApplication.LOW_MEMORY_EVENT_ACTION;

        Intent intent = new Intent(action);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        lbm.sendBroadcast(intent);
    }

    @SuppressLint("CommitPrefEdits")
    private void cleanupMetadataIfNeeded() {
        // check if we should clean up the metadata and resync it
        boolean forceClean = preferences.getBoolean(CLEANUP_METADATA_NEXT_KEY, false);

        // The flag and the last-sync time are both removed, so the cleanup runs once and
        // getLastMetadataSyncDate returns null afterwards. This needs the database field set,
        // which initializeInThread does before calling here.
        if (forceClean) {
            // force the next metadata sync
            forceMetadataSync = true;

            preferences.edit().remove(CLEANUP_METADATA_NEXT_KEY).remove(LAST_METADATA_SYNC_KEY)
                    .commit();

            DbUtils.clearCatalogTables(database.getDatabase());

            logger.info("Database metadata has been cleaned up!");
        }
    }

    private void loadLocale() {
        // load language
        String code = preferences.getString(SELECTED_LOCALE_CODE_KEY, "");
        String country = preferences.getString(SELECTED_LOCALE_COUNTRY_KEY, "");

        Locale newLocale;

        // If either part is missing, the locale falls back to bg_BG and that pair is persisted, so
        // later starts read a complete pair.
        if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(country)) {
            newLocale = new Locale("bg", "BG");
            preferences.edit().putString(SELECTED_LOCALE_CODE_KEY, "bg")
                    .putString(SELECTED_LOCALE_COUNTRY_KEY, "BG").commit();
        } else {
            newLocale = new Locale(code, country);
        }

        // languageCode is only ever bg or en: a stored de/DE pair keeps the locale de_DE but sets
        // languageCode to en.
        String selectedLanguage = newLocale.getLanguage().equals("bg") ? LANGUAGE_BULGARIAN :
                LANGUAGE_ENGLISH;

        this.locale = newLocale;
        this.languageCode = selectedLanguage;
        logger.info("Initialized with locale: " + locale + ", language: " + languageCode);
    }

    private void purgeTempImages() {
        // The folder of unpublished temp images sits under the app directory and is deleted only
        // when it exists.
        String unpublishedTempImagesPath = AppUtils.getAppDirectory(this)
                + "/unpub_gis";

        File unpublishedTempImagesDir = new File(unpublishedTempImagesPath);

        if (unpublishedTempImagesDir.exists()) {
            logger.info("Purging temp images / panos...");

            FileUtils.deleteDirectory(unpublishedTempImagesDir, true);
        }
    }

    private void broadcastMemberSyncStarted() {
        // notify observers
        Intent notifyIntent = new Intent("MemberDataDataSynchronizer.SyncStateChanged");
        // Member sync broadcasts carry only is_syncing, without a success flag.
        notifyIntent.putExtra("is_syncing", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }

    private void broadcastMemberSyncStopped() {
        // notify observers
        Intent notifyIntent = new Intent("MemberDataDataSynchronizer.SyncStateChanged");
        notifyIntent.putExtra("is_syncing", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }

    @SuppressLint("CommitPrefEdits")
    private void saveLastMetadataSyncTime() {
        // Uses the same pattern as getLastMetadataSyncDate, with Locale.ENGLISH so the text does
        // not depend on the selected locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

        String dateTime;
        try {
            dateTime = sdf.format(new Date());

            // A failure here is only printed; the sync is still reported as completed.
            preferences.edit().putString(LAST_METADATA_SYNC_KEY, dateTime).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void broadcastMetadataSyncStarted() {
        // notify observers
        Intent notifyIntent = new Intent("MetaDataSynchronizer.SyncStateChanged");
        notifyIntent.putExtra("is_syncing", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }

    public LocalUserSession getUserSession() {
        return userSession;
    }

    public void initApp(Activity activity, boolean sync, boolean delay, AppReadyCallback ready) {
        // A second call does not wait for the first: ready is called at once on the caller's
        // thread, even if initialization is still running elsewhere, and a null ready is skipped.
        if (appInitializing) {
            if (ready != null)
                ready.onAppReady(this);

            return;
        }

        appInitializing = true;

        logger.info("Initializing app...");

        // With sync set, the whole initialization, including any delay, runs on the calling
        // thread; otherwise the same arguments go to an ActivityStartThread.
        if (sync) {
            initializeAndNotify(activity, sync, delay, ready);
        } else {
            ActivityStartThread thread = new ActivityStartThread(this, activity, sync, delay, ready);
            thread.start();
        }
    }

    public void setCurrentLocation(LatLng location) {
        currentLocation = location;
    }

    @Override
    public void onSyncStarted(Synchronizer sync) {
        logger.debug("didBeginSynchronization: " + sync);
    }

    @Override
    public void onSyncFailed(Synchronizer sync, RecoverableError error) {
        logger.error("didCompleteSynchronizationWithError: " + sync + ", error: " + error);

        // Clearing the field lets isMetadataSyncing return false and lets a new sync of that kind
        // start; the metadata broadcast carries success false.
        if (sync instanceof MetadataSynchronizer) {
            metadataSync = null;  // done
            broadcastMetadataSyncStopped(false);
        } else if (sync instanceof MemberSynchronizer) {
            memberSync = null;
            broadcastMemberSyncStopped();
        }
    }

    public void sendGcmOptOutSetting(ApiCallListener callback) {
        // Without a registration id nothing is sent and the callback is not called.
        if (StringUtils.isNullOrEmpty(registrationId))
            return;

        // has the user disallowed push?
        ConfigManager conf = ConfigManager.getInstance(this);
        // The push opt-out is a config integer where 1 means push is disallowed; any other value,
        // for example 0, sends optOut false.
        boolean optOut = conf.getInt("settings.disallowPush") == 1;

        logger.info("Sending GCM opt out setting to server: " + optOut);

        try {
            String userData = AppUtils.getAccountName(this);

            // GcmOptOutCallback logs the outcome, then forwards it to callback when callback is
            // not null.
            PushOptOutRequest call = new PushOptOutRequest(this, new GcmOptOutCallback(
                    this, callback));

            AppUtils.configureApiCall(call, this);
            call.setSandbox(false);
            call.setBundleName(getApplicationInfo().packageName);
            call.setDeviceToken(registrationId);
            call.setDeviceId(AppUtils.getDeviceId(this));
            call.setUserData(userData);
            call.setOptOut(optOut);
            // The locale set by onCreate is sent in its toString form, such as bg_BG.
            call.setLocale(getLocale().toString());

            call.send();
        } catch (Exception ex) {
            // Any exception while building or sending is logged and swallowed, and callback then
            // gets no result.
            ex.printStackTrace();
            logger.error("Unhandled exception in sendGcmOptOutSettingInBg: " + ex);
        }
    }

    public void setLanguage(String language) {
        if (language == null)
            return; // ignore

        // check if we are changing language
        String newLanguage;
        String newCountry;

        // Only bg selects Bulgarian; any other input, for example de, becomes en_US. The pair is
        // persisted before the fields change, and the new locale is not applied to resources here.
        if (language.equals("bg")) {
            newLanguage = "bg";
            newCountry = "BG";
        } else {
            newLanguage = "en";
            newCountry = "US";
        }

        // save it
        preferences.edit().putString(SELECTED_LOCALE_CODE_KEY, newLanguage)
                .putString(SELECTED_LOCALE_COUNTRY_KEY, newCountry).commit();

        this.locale = new Locale(newLanguage, newCountry);
        this.languageCode = newLanguage;

        logger.info("Language selection changed to: lang: " + newLanguage + ", country: " + newCountry);
    }

    public void sendRegistrationIdToBackend(String registrationId, boolean async) {
        // Returns without sending when the id is empty or there is no network, so
        // RegisterDeviceCallback is not invoked in those cases; otherwise async chooses between
        // sendAsync and sendSync.
        if (StringUtils.isNullOrEmpty(registrationId))
            return;

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // do not register, no network present!
            return;
        }

        logger.info("Sending GCM registration ID to server");

        try {
            String userData = AppUtils.getAccountName(this);

            RegisterDeviceCall call = new RegisterDeviceCall(this,
                    new RegisterDeviceCallback(this));

            AppUtils.configureApiCall(call, this);
            call.setSandbox(false);
            call.setBundleName(getApplicationInfo().packageName);
            call.setDeviceToken(registrationId);
            call.setDeviceId(AppUtils.getDeviceId(this));
            call.setUserData(userData);
            call.setLocale(getLocale().toString());

            if (async)
                call.sendAsync();
            else
                call.sendSync();
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Unhandled exception in sendRegistrationIdToBackend (async: " + async + ")");
        }

    }

    protected boolean ensureGcmRegistered(boolean forceRegistration) {
        // Returns false only when no GoogleCloudMessaging instance can be obtained; the instance
        // is kept in gcm for later calls.
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(this);

            if (gcm == null) {
                return false;
            }
        }

        // The stored id is read once per process, and a registration task starts only when no id
        // is stored for the current app version.
        if (!gcmRegistrationRequested) {
            gcmRegistrationRequested = true;

            registrationId = getStoredRegistrationId(this);

            if (registrationId == null || registrationId.length() == 0) {
                registerGcmInBackground();
            }
        }

        return true;
    }

    public boolean syncMemberIfNeeded(boolean async, boolean showNotifications) {
        // Needs a session that has a user and is authenticated; otherwise it returns false without
        // starting anything. If these hold, it returns the result of startMemberSync with this app
        // as listener.
        if ((userSession != null) && (userSession.getUser() != null) && userSession.isAuthenticated()) {
            return startMemberSync(async, showNotifications, this, userSession.getUser());
        }

        return false;
    }

    public boolean startMemberSync(boolean showBusy, boolean silent, SynchronizerListener listener,
                                   UserData pendingUser) {

        // A running metadata sync blocks a member sync; the caller gets false and can try again
        // after the metadata sync stops.
        if (metadataSync != null) {
            // do not start member sync while metadata sync is running
            return false;
        }

        if (pendingUser == null)
            return false;

        long sessionId = pendingUser.sessionId;

        // Session ids start at 1; a lower id is flagged through assertCondition and rejected.
        if (sessionId < 1) {
            AppUtils.assertCondition(false);
            return false;
        }

        logger.info("Member sync started...");

        memberSync = new MemberSynchronizer(this);

        memberSync.setMemberId(sessionId);
        // memberIds is the favourites list built by executeAfterLoginTasks, and it may be null
        // when no favourites were loaded.
        memberSync.setFavoriteIds(memberIds);
        memberSync.setListener(listener);

        memberSync.setLogger(logger);
        memberSync.setPreferences(preferences);
        memberSync.setLocale(getLocale().toString());
        memberSync.setDeviceKey(AppUtils.getDeviceId(this));
        memberSync.setUserId(AppUtils.getAccountName(this));
        memberSync.setStorage(database);
        // The member sync uses the pending user's own access token, while the metadata sync takes
        // the token from the session.
        memberSync.setApiKey(pendingUser.accessToken);

        // In silent mode the start is broadcast and runSync is called. Otherwise runSyncAsync
        // reports whether the sync started, and only a started sync is broadcast and kept in
        // memberSync.
        if (silent) {
            broadcastMemberSyncStarted();
            memberSync.runSync(showBusy);

            return true;
        } else {
            boolean initiated = memberSync.runSyncAsync(showBusy);

            if (initiated) {
                broadcastMemberSyncStarted();
                return true;
            } else {
                memberSync = null;

                return false;
            }
        }
    }

    public UserDbHelper getDatabaseHelper() {
        return database;
    }

    @Override
    public void onSyncCancelled(Synchronizer sync) {
        logger.debug("willCancelSynchronization: " + sync);
    }

    public boolean startMetadataSync(boolean showBusy, boolean silent) {
        // Only one metadata sync runs at a time; a second request returns false.
        if (metadataSync != null)
            return false;

        logger.info("Metadata sync started...");

        // A forced sync after a cleanup always runs without the busy indicator, whatever the
        // caller asked for.
        if (forceMetadataSync) {
            logger.warn("Metadata sync FORCED!");

            forceMetadataSync = false;
            showBusy = false;
        }

        metadataSync = new MetadataSynchronizer(this);
        metadataSync.setListener(this);

        metadataSync.setLogger(logger);
        metadataSync.setPreferences(preferences);
        metadataSync.setLocale(getLocale().toString());
        metadataSync.setDeviceKey(AppUtils.getDeviceId(this));
        metadataSync.setUserId(AppUtils.getAccountName(this));
        metadataSync.setStorage(database);
        metadataSync.setApiKey(userSession.getAccessToken());

        LocalUserSession us = userSession;
        // Photographer mode, plus agents and private owners, is switched on only when the session
        // is authenticated and the pending login user has the Photograper role.
        User2 beingLoggedInUser = us.getPendingLogin();

        if (us.isAuthenticated() && (beingLoggedInUser != null)
                && beingLoggedInUser.hasRole(UserRole.Photograper)) {

            metadataSync.setPhotographerMode(true);
            // and the agencies with their agents, for the offers the photographer makes
            metadataSync.setAgentsEnabled(true);
            metadataSync.setPrivateOwnersEnabled(true);
        }

        // Same start logic as the member sync: a failed async start resets metadataSync to null,
        // so isMetadataSyncing stays false.
        if (silent) {
            broadcastMetadataSyncStarted();
            metadataSync.runSync(showBusy);

            return true;
        } else {
            boolean initiated = metadataSync.runSyncAsync(showBusy);

            if (initiated) {
                broadcastMetadataSyncStarted();
                return true;
            } else {
                metadataSync = null;

                return false;
            }
        }
    }

    public String getLanguage() {
        return languageCode;
    }

    @Override
    public void onSyncCompleted(Synchronizer sync) {
        logger.info("didCompleteSynchronization: " + sync);

        // A metadata success stores the completion time, reloads the configuration and then
        // broadcasts success true, so receivers already see the new time and config.
        if (sync instanceof MetadataSynchronizer) {
            metadataSync = null;  // done
            saveLastMetadataSyncTime();
            ConfigManager.getInstance(this).load();
            broadcastMetadataSyncStopped(true);
        } else if (sync instanceof MemberSynchronizer) {
            MemberSynchronizer ms = (MemberSynchronizer) sync;

            // MEMBER SYNC COMPLETED
            if ((userSession != null) && userSession.isAuthenticated() &&
                    (userSession.getUser().sessionId == ms.getMemberId())) {

                // The synced user's row is reloaded into the pending login only if the same user
                // is still authenticated, so a sync that finishes after a user change does not
                // overwrite the new user.
                if ((database != null) && (database.getDatabase() != null)) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(ms.getMemberId());

                    ArrayList<User2> items = User2.query(database.getDatabase(), ids, null, null);

                    // An empty query result leaves the previous pending login in place.
                    if ((items != null) && (items.size() > 0))
                        userSession.setPendingLogin(items.get(0));

                    logger.info("User info reloaded after syncing");
                }
            }

            memberSync = null;

            broadcastMemberSyncStopped();
        }
    }

    public boolean isEnglish() {
        // Any language other than bg counts as English; a null code gives false.
        return ((languageCode != null) && !languageCode.equals("bg"));
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void markMetadataCleanupNext() {
        // Takes effect the next time initializeInThread runs its full setup, which happens only
        // while mainThreadInitialized is false.
        preferences.edit().putBoolean(CLEANUP_METADATA_NEXT_KEY, true).commit();

        logger.info("Set marker to cleanup metadata on next startup");
    }


    public Logger getLogger() {
        return logger;
    }

    public void initializeInThread() {
        // The whole setup is skipped once initializeOnMainThread has finished. The database must
        // be opened first, because the cleanup and the session restore both read it.
        if (!mainThreadInitialized) {
            logger.info("App initialization in thread");

            database = UserDbHelper.getInstance(this);

            try {
                // A cleanup failure is logged and asserted but does not stop the rest of
                // initialization.
                cleanupMetadataIfNeeded();
            } catch (Exception ex) {
                ex.printStackTrace();

                logger.error("Could not cleanup database metadata: " + ex);

                AppUtils.assertCondition(false);
            }

            // restore session
            boolean restored = userSession.restoreSession();
            if (restored) {
                logger.info("User session restored: " + userSession.getUser());

                // After a restore, the user's User2 row, if it is in the database, becomes the
                // pending login that startMetadataSync checks for roles.
                if ((userSession.getUser() != null) && (userSession.getUser().sessionId > 0)) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(userSession.getUser().sessionId);

                    ArrayList<User2> pendingLogins = User2.query(database.getDatabase(), ids, null, null);
                    if ((pendingLogins != null) && (pendingLogins.size() > 0)) {
                        userSession.setPendingLogin(pendingLogins.get(0));
                    }
                }
            }

            // check if 3G mode was turned off
            ConfigManager conf = ConfigManager.getInstance(this);

            // When the setting is 1 and k.a returns false, the stored setting is reset to 0; an
            // exception only logs a warning.
            if (conf.getInt("settings.disallow3G") == 1) {
                try {
                    boolean disabled = k.a(this, false);

                    if (!disabled) {
                        // could not be turned off... so we just turn off the setting
                        conf.setValue("settings.disallow3G", "0");

                        logger.warn("3G was requested by the user as 'OFF' - but could not be turned off" +
                                " for this device");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    logger.warn("Could not setup 3G connection mode: " + ex);
                }
            }

            // retrieve existing registration id, if one exists
            registrationId = getStoredRegistrationId(this);
            if (!StringUtils.isNullOrEmpty(registrationId)) {
                logger.info("STORED GCM ID found");
            }

            // purge app caches
            try {
                // Passing false asks CachePurger for a partial purge rather than a full one.
                purgeAppCaches(false);
            } catch (Exception ex) {
                ex.printStackTrace();

                logger.error("Could not purge caches: " + ex);

                AppUtils.assertCondition(false);
            }
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Called from AppInitRunnable on the UI thread after initializeInThread. Setting
     * mainThreadInitialized last makes later initializeInThread calls skip the background setup.
     */
    public void initializeOnMainThread() {
        logger.info("App initialization on the main thread");

        // -------------- CONFIGURATION -----------------------------------------------------------
        ConfigManager conf = ConfigManager.getInstance(this);
        conf.load();

        // -------------- PUSH: register once per app version (GcmRegistrationTask) -------------
        ensureGcmRegistered(false);

        mainThreadInitialized = true;

        logger.info("App initialization completed");
    }

    /**
     * Leaves only the current user's row and the favourites in the database and removes
     * unpublished temp images; a purge failure is logged and asserted but not rethrown.
     */
    public void executeBeforeLoginTasks() {
        logger.info("Executing BEFORE user logged in tasks...");

        // clear database, but for the favourites the login's member sync fetched
        if (userSession != null && userSession.getUser() != null) {
            // Favourites are read before the reset empties the user tables and are written back
            // under the current session id afterwards; a null list skips the restore.
            ArrayList<Property> favorites = Property.loadFavorites(database.getDatabase());
            resetDatabaseForUser(userSession.getUser());
            if (favorites != null)
                User2.saveFavoriteProps(database.getDatabase(), userSession.getUser().sessionId, favorites);
        }

        try {
            // purge temp images
            purgeTempImages();
        } catch (Exception ex) {
            ex.printStackTrace();

            logger.error("Could not purge images/panos dir: " + ex);

            AppUtils.assertCondition(false);
        }
    }

    public void executeAfterLoginTasks() {
        logger.info("User logged in - executing tasks...");

        // request favorite member IDs
        memberIds = null;

        // memberIds is rebuilt from the favourites' server ids; it stays null when loadFavorites
        // returns null, and an empty favourites list gives an empty list.
        ArrayList<Property> favorites = Property.loadFavorites(database.getDatabase());
        if (favorites != null) {
            memberIds = new ArrayList<>();

            for (Property fav : favorites) {
                memberIds.add(fav.serverId);
            }
        }

        // start syncing the metadata if needed
        boolean isOnline = NetworkUtils.isNetworkAvailable(this);
        // The metadata sync starts only when the device is online, asynchronously and without a
        // busy indicator; nothing here retries it if it does not start.
        if (isOnline) {
            try {
                startMetadataSync(false, false);
            } catch (Exception ex) {
                ex.printStackTrace();

                AppUtils.assertCondition(false);

                logger.error("Could not start syncing metadata: " + ex);
            }
        }
    }

    public Date getLastMetadataSyncDate() {
        // When no time is stored, parsing the default fails and null is returned, so callers must
        // handle null.
        String dateVal = preferences.getString(LAST_METADATA_SYNC_KEY, "");

        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

        try {
            date = sdf.parse(dateVal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return date;
    }

    public boolean isMetadataSyncing() {
        // True from a successful start until onSyncCompleted or onSyncFailed clears the field.
        return (metadataSync != null);
    }

    /**
     * Returns the same session object as getUserSession.
     */
    public LocalUserSession getUserSessionState() {
        return userSession;
    }

    @Override
    public void onConfigurationChanged(Configuration options) {

        logger.info("App onConfigurationChanged(): " + options);

        super.onConfigurationChanged(options);
    }

    @Override
    public void onCreate() {
        // make sure AsyncTask is loaded on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException ignored) {
        }

        super.onCreate();

        // The logger must exist before anything else here, because startLogger, loadLocale and all
        // later steps log through it.
        logger = LoggerFactory.getLogger(getClass());

        startLogger();

        logger.info("App onCreate()");

        // preferences and userSession must be set before loadLocale and before any initialization
        // reads them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        userSession = new LocalUserSession(getApplicationContext());

        loadLocale();


        try {
            // A font setup failure is only printed and startup continues.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/PermianSansTypeface.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Register to receive session state changes
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionChangedReceiver,
                new IntentFilter("LocalUserSession.SessionStateChanged"));

        // Each receiver fires only for broadcasts whose action equals its filter string.
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionWillChangeReceiver,
                new IntentFilter("LocalUserSession.SessionStateWillChange"));
    }

    @Override
    public void onLowMemory() {
        logger.info("App onLowMemory()");

        // The metadata sync is cancelled and the image cache cleared before
        // LOW_MEMORY_EVENT_ACTION is broadcast.
        if (metadataSync != null)
            metadataSync.cancel();

        ImageRequest.clearCache();

        broadcastLowMemory();
    }

    @Override
    public void onTerminate() {
        logger.info("App onTerminate()");

        if (metadataSync != null)
            metadataSync.cancel();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        lbm.unregisterReceiver(sessionWillChangeReceiver);
        lbm.unregisterReceiver(sessionChangedReceiver);

        try {
            // A close failure is logged and asserted, and super.onTerminate still runs.
            UserDbHelper.closeInstance();
        } catch (Exception ex) {
            Log.e("APP", "Unhandled exception while closing shared dbs");
            AppUtils.assertCondition(false);
        }

        super.onTerminate();
    }

    public void reinitializeDatabase() {
        // The helper is closed before its database is deleted, and the field then points at a
        // freshly obtained instance.
        UserDbHelper.closeInstance();
        UserDbHelper.deleteDatabase(this);
        database = UserDbHelper.getInstance(this);
        logger.info("Database reinitialized");
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * File logging goes to AppUtils.getTestLogFile, and onCreate ignores the returned value.
     */
    protected boolean startLogger() {
        // override me to enable specific logging
        LogConfigurator.configureFileLogging(AppUtils.getTestLogFile(this));

        logger.info("----------- LOGGER STARTED ------------");

        return true;
    }
}

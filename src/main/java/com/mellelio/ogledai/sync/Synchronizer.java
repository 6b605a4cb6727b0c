/*
 * Base class for background data synchronizers. runSync or runSyncAsync calls startSync, which
 * refuses to start while a run is in progress, loads the last sync time from SharedPreferences
 * and, when asked, skips a run that is not yet due. performSync then calls the subclass doSync,
 * stores the new last sync time on success and notifies the listener of completion or failure.
 * Subclasses supply the name, preference prefix, interval and the actual work, and get
 * credentials, storage, a logger and record counters from here. The logger must be set before any
 * run, because startSync logs before checking anything else.
 */
package com.mellelio.ogledai.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.DateUtils;
import com.valrario.lightcast.utils.StringUtils;
import com.valrario.lightcast.misc.RecoverableError;
import com.valrario.lightcast.network.ApiCallBase;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

public abstract class Synchronizer {
    /**
     * Appended to getPrefix() to form a preference key; for example, the prefix
     * "MetadataSynchronizer" gives "MetadataSynchronizerLastSync".
     */
    public final static String lastSyncSuffix = "LastSync";
    /**
     * Key suffix for the server time that saveServerLastTime writes and loadServerLastTime reads.
     */
    public final static String serverLastTimeSuffix = "ServerLastTime";
    protected Logger logger;
    protected UserDbHelper storage;
    protected SharedPreferences preferences;
    protected Context context;
    protected String userId;
    protected String deviceKey;
    protected String apiKey;
    protected String accessToken;
    protected String locale;
    protected Date lastSyncTime;
    /**
     * Monitor used only by setErrorMessage.
     */
    private final Object lock = new Object();
    private String errorMessage;
    private int affectedCount;
    private int createdCount;
    private int updatedCount;
    private int deletedCount;
    private int failedCount;
    /**
     * Set in startSync and cleared in performSync's finally block, so a failed run still frees the
     * synchronizer for the next one.
     */
    private boolean running;
    /**
     * Reset to false at each start and set by the base cancel(); subclasses can poll it through
     * isCancelled().
     */
    private boolean cancelled;
    private SynchronizerListener listener;

    public Synchronizer(Context context) {
        this.context = context;
    }

    public abstract int getIntervalHours();

    public abstract String getName();

    public abstract String getPrefix();

    protected abstract boolean doSync();

    protected abstract void start();

    /**
     * Runs the whole sync on the calling thread and returns after the listener, if any, has been
     * notified. It does nothing when startSync declines.
     */
    public void runSync(boolean checkTime) {
        if (startSync(checkTime)) {
            performSync();
        }
    }

    /**
     * startSync runs on the caller's thread, so running is already true when this method returns
     * and a second call is refused at once; only performSync moves to a fresh single-thread
     * executor. Returns false when the run was not started.
     */
    public boolean runSyncAsync(boolean checkTime) {
        boolean status = startSync(checkTime);

        if (!status)
            return false;

        ExecutorService pool = Executors.newSingleThreadExecutor();

        pool.execute(new Runnable() {
            public void run() {
                performSync();
            }
        });
        // shutdown lets the worker finish the queued task and then end its thread; this method
        // does not wait for it.
        pool.shutdown();

        return true;
    }

    /**
     * Resets the affected, created, updated and deleted counters, then runs doSync. A false result
     * is turned into an exception so both kinds of failure share the catch path, which records the
     * message and calls notifyFailed. The last sync time is saved only on success, so a failed run
     * stays due at the next time check.
     */
    private void performSync() {
        affectedCount = 0;
        createdCount = 0;
        updatedCount = 0;
        deletedCount = 0;

        try {
            boolean success = doSync();

            if (!success) {
                throw new Exception("Could not finish the synchronization");
            }

            logger.info(String.format(getName() + " finished, affected records: %d, created: %d, updated: %d, deleted: %d", affectedCount, createdCount, updatedCount, deletedCount));

            saveLastSyncTime();

            notifyCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Unhandled exception while running data synchronizer: " + e);

            setErrorMessage(e.getMessage());

            notifyFailed();
        } finally {
            running = false;
        }

    }

    /**
     * Returns false when a run is already in progress or when, with checkTime set, needsSync says
     * it is too early. lastSyncTime is reloaded on each attempt so needsSync sees the stored
     * value. After the prerequisite check is passed to AppUtils.assertCondition, the method marks
     * the run started, calls start() and returns true.
     */
    private boolean startSync(boolean checkTime) {
        boolean status = false;

        if (!isRunning()) {
            logger.info("Executing data synchronizer: " + getName());

            lastSyncTime = loadLastSyncTime();

            if (checkTime && !needsSync()) {
                logger.info("Synchronizer not started - not in time for it yet");
                return false;
            }

            status = (context != null && userId != null && deviceKey != null && accessToken != null && logger != null && storage != null);

            AppUtils.assertCondition(status);

            running = true;
            cancelled = false;

            start();
            status = true;
        }

        return status;
    }

    /**
     * Reads the string stored under prefix + "LastSync" and parses it with DateUtils. A missing
     * prefix, missing preferences, or an absent or empty value gives null, which needsSync treats
     * as due.
     */
    protected Date loadLastSyncTime() {
        String prefix = getPrefix();

        if (StringUtils.isNullOrEmpty(prefix) || preferences == null)
            return null;

        String key = prefix + lastSyncSuffix;
        String val = preferences.getString(key, "");
        if (val == null || val.length() < 1)
            return null;

        return DateUtils.parseDate(val);
    }

    /**
     * Does the same lookup as loadLastSyncTime under the "ServerLastTime" suffix. performSync does
     * not call it, so subclasses decide when to read it.
     */
    protected Date loadServerLastTime() {
        String prefix = getPrefix();

        if (StringUtils.isNullOrEmpty(prefix) || preferences == null)
            return null;

        String key = prefix + serverLastTimeSuffix;
        String val = preferences.getString(key, "");
        if (val == null || val.length() < 1)
            return null;

        return DateUtils.parseDate(val);
    }

    /**
     * Stores the current time, formatted by AppUtils.formatDateTime, with commit(), which writes
     * synchronously before performSync notifies the listener.
     */
    @SuppressLint("CommitPrefEdits")
    private void saveLastSyncTime() {
        String prefix = getPrefix();

        if (StringUtils.isNullOrEmpty(prefix) || preferences == null)
            return;

        String lastSyncKey = prefix + lastSyncSuffix;

        Date now = new Date(System.currentTimeMillis());

        preferences.edit().putString(lastSyncKey, AppUtils.formatDateTime(now)).commit();

        logger.info("Stored last sync time for synchronizer (" + getName() + "): " + now);
    }

    /**
     * Ignores a null time; otherwise stores the time under prefix + "ServerLastTime", the same way
     * the last sync time is stored.
     */
    @SuppressLint("CommitPrefEdits")
    protected void saveServerLastTime(Date serverTime) {
        if (serverTime == null) {
            return;
        }

        String prefix = getPrefix();

        if (StringUtils.isNullOrEmpty(prefix) || preferences == null)
            return;

        String lastSyncKey = prefix + serverLastTimeSuffix;

        preferences.edit().putString(lastSyncKey, AppUtils.formatDateTime(serverTime)).commit();

        logger.info("Stored last sync time for synchronizer (" + getName() + "): " + serverTime);
    }

    /**
     * A sync is due when no time is stored or the interval is below 1; otherwise it is due only
     * once more than the interval has passed. Example: an interval of 6 gives 21,600,000 ms, so
     * after a sync at 10:00 a check at exactly 16:00 still returns false, and one a millisecond
     * later returns true.
     */
    public boolean needsSync() {
        boolean result = true;

        if (lastSyncTime != null) {
            int interval = getIntervalHours();

            if (interval >= 1) {
                Date now = new Date(System.currentTimeMillis());

                if ((lastSyncTime.getTime() + (interval * 60 * 60 * 1000)) >= now.getTime())
                    result = false;

                logger.info("Synchronizer " + getName() + " needs syncing check?: " + (result ? "YES" : "NO"));
            }
        }

        return result;
    }

    public boolean isRunning() {
        return running;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Only sets the flag and logs; stopping the work is left to subclasses, which can override
     * this method or poll isCancelled().
     */
    public void cancel() {
        if (!cancelled && isRunning()) {
            cancelled = true;
            logger.info("Cancelling data synchronizer: " + getName());
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setStorage(UserDbHelper storage) {
        this.storage = storage;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        synchronized (lock) {
            this.errorMessage = errorMessage;
        }
    }

    public Date getLastSyncTime() {
        return lastSyncTime;
    }

    public int getAffectedCount() {
        return affectedCount;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public int getUpdatedCount() {
        return updatedCount;
    }

    public int getDeletedCount() {
        return deletedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    /**
     * performSync resets these counters before each doSync and logs them after a successful one;
     * subclasses add to them during doSync.
     */
    protected void addAffected(int count) {
        affectedCount += count;
    }

    protected void addCreated(int count) {
        createdCount += count;
    }

    protected void addUpdated(int count) {
        updatedCount += count;
    }

    protected void addDeleted(int count) {
        deletedCount += count;
    }

    /**
     * Applies the shared connection settings and this synchronizer's access token, user id and
     * device key to a call. Passing null triggers the assertion helper and returns without
     * changes.
     */
    protected void configureRequest(ApiCallBase apiCallBaseInstance) {
        if (apiCallBaseInstance == null) {
            AppUtils.assertWithMessage(false, "invalid params");
            return;
        }

        apiCallBaseInstance.setSecure(true);
        apiCallBaseInstance.setBasePath("");
        apiCallBaseInstance.setHost("api.example");
        apiCallBaseInstance.setPathPrefix("");
        apiCallBaseInstance.setAccessToken(accessToken);
        apiCallBaseInstance.setUserId(userId);
        apiCallBaseInstance.setDeviceKey(deviceKey);
    }

    public void setListener(SynchronizerListener listener) {
        this.listener = listener;
    }

    protected void notifyCompleted() {
        if (listener != null) {
            listener.onSyncCompleted(this);
        }
    }

    /**
     * Wraps the stored error message in a RecoverableError, with 0 as its second argument, before
     * calling the listener; nothing happens when no listener is set.
     */
    protected void notifyFailed() {
        if (listener != null) {
            RecoverableError err = new RecoverableError(getErrorMessage(), 0);
            listener.onSyncFailed(this, err);
        }
    }
}

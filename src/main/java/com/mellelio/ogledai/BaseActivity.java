package com.mellelio.ogledai;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's plain screens: the app font, the member's session (kept up to date by
 * AuthStateReceiver), the local database, the action bar with its up button and the screen's
 * analytics view.
 */
public abstract class BaseActivity extends Activity {

    public Logger logger;
    /**
     * Whether a member is logged in; AuthStateReceiver updates it on every session change.
     */
    public boolean sessionActive;
    public LocalUserSession userSession;
    /**
     * The app's local database.
     */
    protected UserDbHelper storage;

    private final AuthStateReceiver authStateReceiver = new AuthStateReceiver(this);

    /**
     * The screen's name for analytics.
     */
    protected abstract String getScreenName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = LoggerFactory.getLogger(getClass());

        OgledaiApplication app = (OgledaiApplication) getApplication();
        userSession = app.getUserSession();
        storage = app.getDatabaseHelper();
        sessionActive = userSession.isAuthenticated();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(authStateReceiver,
                new IntentFilter(LocalUserSession.ACTION_SESSION_STATE_CHANGED));

        onPostInit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        logger.info("Screen: " + getScreenName());
        AnalyticsHelper.sendScreenView(this, getScreenName());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authStateReceiver);

        super.onDestroy();
    }

    /**
     * The up button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs at the end of onCreate and again when the member logs out: shows the session in the
     * action bar.
     */
    protected void onPostInit() {
        setActionBarTitle(userSession);
    }

    /**
     * Shows the logged-in member's name under the title (none when logged out) and rebuilds the
     * action bar's items, whose login/logout entries follow the session.
     */
    protected void setActionBarTitle(LocalUserSession session) {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            boolean loggedIn = session != null && session.isAuthenticated() && session.getUser() != null;
            actionBar.setSubtitle(loggedIn ? session.getUser().username : null);
        }

        invalidateOptionsMenu();
    }

    public LocalUserSession getUserSession() {
        return userSession;
    }

    /**
     * The member as the login screens ask for it: the session (isLoggedIn).
     */
    public LocalUserSession getOgledaiUser() {
        return userSession;
    }
}

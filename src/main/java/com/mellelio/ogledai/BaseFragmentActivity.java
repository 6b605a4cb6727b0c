package com.mellelio.ogledai;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AnalyticsHelper;
import com.mellelio.ogledai.utils.AppConstants;
import com.valrario.sharing.ShareHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens with fragments: the app font, the member's session and its changes,
 * the local database, the share helper, the action bar's home button and the screen's analytics
 * view.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public Logger logger;

    private LocalUserSession userSession;
    /**
     * The app's local database (getRepository).
     */
    protected UserDbHelper repository;
    private ShareHelper shareManager;

    /**
     * Session changes: a logged-in member goes to onUserSessionChanged, a logout to
     * onSessionStateRefresh.
     */
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(LocalUserSession.EXTRA_IS_AUTHENTICATED, false)) {
                onUserSessionChanged(userSession);
            } else {
                onSessionStateRefresh();
            }
        }
    };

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
        repository = app.getDatabaseHelper();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver,
                new IntentFilter(LocalUserSession.ACTION_SESSION_STATE_CHANGED));
    }

    @Override
    protected void onStart() {
        super.onStart();

        logger.info("Screen: " + getTrackingName());
        AnalyticsHelper.sendScreenView(this, getTrackingName());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);

        if (shareManager != null) {
            shareManager.clear();
        }

        super.onDestroy();
    }

    /**
     * Results of the share providers' screens go back to the share helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareManager != null) {
            shareManager.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * The home button: finishIfNotCustom.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishIfNotCustom();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen's name for analytics.
     */
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }

    /**
     * A member logged in: the action bar's items follow the session.
     */
    protected void onUserSessionChanged(LocalUserSession session) {
        invalidateOptionsMenu();
    }

    /**
     * The member logged out: the action bar's items follow the session.
     */
    protected void onSessionStateRefresh() {
        invalidateOptionsMenu();
    }

    /**
     * True when the screen handles its home button itself (finishIfNotCustom then does not
     * finish).
     */
    protected boolean usesCustomActionBar() {
        return false;
    }

    protected void finishIfNotCustom() {
        if (!usesCustomActionBar()) {
            finish();
        }
    }

    public LocalUserSession getUserSession() {
        return userSession;
    }

    /**
     * The session under the name the offer screens use (getSession gives its access token).
     */
    public LocalUserSession getUserSettings() {
        return userSession;
    }

    /**
     * The app's local database.
     */
    public UserDbHelper getRepository() {
        return repository;
    }

    /**
     * The screen's share helper, made on first use with the app's Facebook and Twitter keys.
     */
    public ShareHelper getShareManager() {
        if (shareManager == null) {
            shareManager = new ShareHelper(this);
            shareManager.setFacebookAppId(AppConstants.FACEBOOK_APP_ID);
            shareManager.setTwitterConsumerKey(AppConstants.TWITTER_CONSUMER_KEY);
            shareManager.setTwitterConsumerSecret(AppConstants.TWITTER_CONSUMER_SECRET);
            shareManager.setTwitterCallbackUrl(AppConstants.TWITTER_CALLBACK_URL);
        }

        return shareManager;
    }
}

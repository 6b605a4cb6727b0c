package com.mellelio.ogledai.members;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.http.SetFavoritesRequest;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the member tests: the app started as the splash starts it, waiting while the main looper
 * runs, and a member's session and favourites made through the app's own calls.
 */
public final class Members {

    private Members() {
    }

    /** The app's init (database, config), with ogledai.server already set. */
    public static OgledaiApplication startApp() {
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        app.initApp(Robolectric.buildActivity(Activity.class).setup().get(), true, false, null);
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited 10 s", condition.call());
    }

    /** A member's session as the login gets it (TokenRequest), not saved on the app's session. */
    public static UserData token(String email, String password) {
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        TokenRequest login = new TokenRequest(app, null);
        AppUtils.configureApiCall(login, app);
        login.setLoginType(LoginType.Login);
        login.setUsername(email);
        login.setPassword(password);
        login.setDeviceGuid(AppUtils.getDeviceId(app));
        login.setClientDatabaseTimestamp(String.valueOf(AppUtils.getCurrentTimeSeconds()));
        login.executeSync();
        assertTrue(login.isSuccessful());

        UserData member = new UserData();
        member.username = login.getResponseUsername();
        member.sessionId = login.getResponseSid();
        member.accessToken = login.getAccessToken();
        member.refreshToken = login.getRefreshToken();
        member.clientDatabaseTimestamp = login.getResponseTimestamp();
        return member;
    }

    /** Adds listings to the member's favourites on the server. */
    public static void favour(UserData member, Long... listingIds) {
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        SetFavoritesRequest call = new SetFavoritesRequest(app, null);
        AppUtils.configureApiCall(call, app);
        call.setAccessToken(member.accessToken);
        call.setPropIds(Arrays.asList(listingIds));
        call.setAppend(true);
        call.executeSync();
        assertTrue(call.isSuccessful());
    }

    /** Waits for the catalogue sync that a login starts, so that it ends while the server runs. */
    public static void awaitMetadataSync(final OgledaiApplication app) throws Exception {
        waitFor(() -> !app.isMetadataSyncing());
    }
}

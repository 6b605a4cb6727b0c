package com.mellelio.ogledai;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellelio.ogledai.http.SetFavoritesRequest;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.OgledaiServer;

/**
 * For the tests: the replacement server with the app's address setting pointing at it, the app
 * started as the splash starts it, a member's login and favourites, and waiting while the main
 * looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The replacement server, with the app's address setting pointing at it. */
    public static OgledaiServer startServer() throws IOException {
        OgledaiServer server = OgledaiServer.start(0);
        System.setProperty("ogledai.server", server.getAddress());
        return server;
    }

    public static void stopServer(OgledaiServer server) {
        server.stop();
        System.clearProperty("ogledai.server");
    }

    public static OgledaiApplication app() {
        return (OgledaiApplication) RuntimeEnvironment.getApplication();
    }

    /** The app's init (database, config), with ogledai.server already set. */
    public static OgledaiApplication startApp() {
        OgledaiApplication app = app();
        app.initApp(Robolectric.buildActivity(Activity.class).setup().get(), true, false, null);
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(10, condition);
    }

    /** Runs the main looper until the condition holds (the given seconds at most). */
    public static void waitFor(int seconds, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < seconds * 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("waited " + seconds + " s");
    }

    /** Waits for the metadata sync to end, so that it ends while the server runs. */
    public static void awaitMetadataSync() {
        waitFor(() -> !app().isMetadataSyncing());
    }

    /** A member's session as the login gets it (TokenRequest), not saved on the app's session. */
    public static UserData token(String email, String password) {
        OgledaiApplication app = app();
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
        OgledaiApplication app = app();
        SetFavoritesRequest call = new SetFavoritesRequest(app, null);
        AppUtils.configureApiCall(call, app);
        call.setAccessToken(member.accessToken);
        call.setPropIds(Arrays.asList(listingIds));
        call.setAppend(true);
        call.executeSync();
        assertTrue(call.isSuccessful());
    }
}

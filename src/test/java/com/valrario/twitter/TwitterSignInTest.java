package com.valrario.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.OgledaiServer;
import stubs.server.TwitterStandIn;

/**
 * Twitter sign-in against the stand-in: RequestTokenThread, TwitterDialog's WebView callback,
 * AccessTokenThread and TwitterTokenStore, then a status posted with the stored token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwitterSignInTest {
    private static final String CALLBACK = "http://www.app-host.example/twitter/callback";

    private OgledaiServer server;

    @Before
    public void setUp() throws Exception {
        server = OgledaiServer.start(0);
        System.setProperty("ogledai.server", server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ogledai.server");
    }

    /** Runs the main looper until the condition holds (the OAuth threads post to it). */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void signInStoresTheTokenAndPostsTheListingText() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        TwitterSharer sharer = new TwitterSharer(activity, TwitterStandIn.CONSUMER_KEY,
                TwitterStandIn.CONSUMER_SECRET, CALLBACK);
        sharer.setListener(new TwitterAuthListener() {
            @Override
            public void onError(String message) {
                results.add("error " + message);
            }

            @Override
            public void onAuthorized(String callbackHost) {
                results.add(callbackHost);
            }
        });

        sharer.authorize();
        TwitterDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog
                ? (TwitterDialog) ShadowDialog.getLatestDialog() : null);

        // The user approves on the authorize page, which sends the WebView on to the callback.
        ShadowWebView web = shadowOf(dialog.webView);
        HttpURLConnection page = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String redirect = page.getHeaderField("Location");
        assertTrue(redirect, redirect.startsWith(CALLBACK + "?oauth_token="));
        web.getWebViewClient().onPageFinished(dialog.webView, redirect);

        await(() -> results.isEmpty() ? null : results);
        assertEquals(Collections.singletonList(""), results);
        TwitterTokenStore store = new TwitterTokenStore(activity);
        assertTrue(store.hasToken());
        assertEquals(TwitterStandIn.USER_NAME, store.getUsername());

        sharer.postStatus("Тристаен апартамент, 95 m², 120 000 EUR");
        assertEquals(Collections.singletonList("Тристаен апартамент, 95 m², 120 000 EUR"),
                server.twitter.getStatuses());
    }
}

package com.mellelio.ogledai.offers;

import android.content.Intent;

import com.mellelio.ogledai.MainSplashScreenActivity;
import com.mellelio.ogledai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.OgledaiServer;

/**
 * The README's start command (mvn test -Dtest=StartApp; not part of the normal test run): the
 * replacement server, the app from its launcher screen until the search screen shows, and a PNG of
 * each screen it reached under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        OgledaiServer server = TestSupport.startServer();
        System.out.println("Replacement server: http://" + server.getAddress());
        try {
            ActivityController<MainSplashScreenActivity> splash =
                    Robolectric.buildActivity(MainSplashScreenActivity.class).setup();
            System.out.println("Screen: " + SearchScreen.savePng(splash.get(), "start-1-splash"));

            Intent next = SearchScreen.runSplash(splash);
            ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, next).setup();
            TestSupport.awaitMetadataSync();
            SearchScreen.settledMarkers(search.get());
            System.out.println("Metadata synced: " + TestSupport.app().getLastMetadataSyncDate());
            System.out.println("Screen: " + SearchScreen.savePng(search.get(), "start-2-search"));
        } finally {
            TestSupport.awaitMetadataSync();
            TestSupport.stopServer(server);
        }
    }
}

package com.mellelio.ogledai.offers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mellelio.ogledai.MainSplashScreenActivity;
import com.mellelio.ogledai.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the app as a user does, against the replacement server: the splash, then the screen it
 * starts (the host's part: Android would start it). For the search tests and StartApp.
 */
public class SearchScreen {

    /** The splash, run until the app is ready and it starts the next screen: that screen's intent. */
    public static Intent runSplash(final ActivityController<MainSplashScreenActivity> splash) {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app from its launcher screen to the search screen, once the metadata sync has ended. */
    public static ActivityController<SearchActivity> openSearch() {
        Intent next = runSplash(Robolectric.buildActivity(MainSplashScreenActivity.class).setup());
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, next).setup();
        TestSupport.awaitMetadataSync();
        return search;
    }

    /** The map fragment's markers, once clustering and its fetches have settled. */
    public static int settledMarkers(final SearchActivity activity) throws InterruptedException {
        int last = -1;
        for (int same = 0, i = 0; same < 5 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            int now = activity.mapFragment.googleMap.getMarkers().size();
            same = now == last && activity.mapFragment.progressBar.getVisibility() != View.VISIBLE ? same + 1 : 0;
            last = now;
        }
        return last;
    }

    /** The activity's window as a PNG (tests that draw need @GraphicsMode(NATIVE)). */
    public static File savePng(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}

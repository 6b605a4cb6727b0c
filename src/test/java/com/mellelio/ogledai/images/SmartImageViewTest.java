/*
 * Starts the test server on a free port and a SmartImageView whose measure listener records the
 * last width and height. Each test loads a listing image URL, asks for 400x300, and waits for the
 * bitmap callback. A found image is sampled to width 400, becomes the view's drawable, measures
 * 480x360 at an exact width of 480, and stays in the disk cache after the server stops. A missing
 * image calls back with null and keeps the placeholder.
 */
package com.mellelio.ogledai.images;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.OgledaiServer;

/**
 * Listing images loaded from the replacement server, as the list, the map panel and the pager
 * load them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartImageViewTest {
    private OgledaiServer server;
    private SmartImageView view;
    /**
     * Written by the measure listener: index 0 is the width, index 1 the height.
     */
    private final int[] measured = new int[2];
    private Bitmap loaded;
    /**
     * Set by the callback even when the bitmap is null, so a failed load still ends the wait.
     */
    private boolean called;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getAddress supplies the host and port used in
        // the URLs.
        server = OgledaiServer.start(0);
        view = new SmartImageView(RuntimeEnvironment.getApplication());
        view.setOnMeasureListener(new ImageHeightListener() {
            @Override
            public void onMeasured(int width, int height) {
                measured[0] = width;
                measured[1] = height;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the static image cache so the next test loads from the server again.
        ImageRequest.clearCache();
    }

    private void load(String path) throws InterruptedException {
        // The wanted size of 400x300 drives the sampling checked below.
        view.setImage(new ImageRequest("listing", "http://" + server.getAddress() + path, 400, 300), 0, 0,
                new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        loaded = bitmap;
                        called = true;
                    }
                });
        waitFor(() -> called);
    }

    @Test
    public void listingImageIsShownScaledToTheWidthAndKeptOnDisk() throws Exception {
        // With auto-scaling by width, the measured height follows the bitmap's aspect ratio.
        view.setAutoScales(true);
        view.setScalesByWidth(true);
        // The seed's first listing's first photo is media 1, an 800x600 JPEG.
        load("/media/1-big.jpg");

        assertNotNull(loaded);
        assertEquals(400, loaded.getWidth()); // sampled down to the wanted 400x300
        assertSame(loaded, ((BitmapDrawable) view.getDrawable()).getBitmap());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 480 wide at the bitmap's 400x300 ratio gives 480 * 300 / 400 = 360 high.
        assertEquals(480, measured[0]);
        assertEquals(360, measured[1]);

        // The share picture takes the file from the same key's disk cache, with no server now.
        String url = "http://" + server.getAddress() + "/media/1-big.jpg";
        // Stopped before the lookup, so the file can only come from disk.
        server.stop();
        // The same key and URL as the load, with no size, locate the cache entry.
        ImageRequest request = new ImageRequest("listing", url);
        request.setContext(RuntimeEnvironment.getApplication());
        assertTrue(new File(request.getCache().getFilePath("listing", url)).length() > 0);
    }

    @Test
    public void missingImageLeavesThePlaceholderAndCallsBackWithNull() throws Exception {
        // A separate drawable instance, so assertSame proves the view kept this exact one.
        BitmapDrawable placeholder = new BitmapDrawable(view.getResources(),
                Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888));
        view.setImageDrawable(placeholder);
        load("/media/999-big.jpg");

        // The callback ran with null: called ended the wait, but loaded stayed null.
        assertNull(loaded);
        assertSame(placeholder, view.getDrawable());
    }
}

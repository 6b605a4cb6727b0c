package com.mellelio.ogledai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;

import com.mellelio.ogledai.config.ConfigManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.OgledaiServer;

/**
 * The app's start (OgledaiApplication.initApp, as the splash calls it): the database and the config
 * are ready for the callback, and the device is registered with the server for push once per app
 * version.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private OgledaiServer server;

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private void useServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = TestSupport.startServer();
    }

    /** Runs the splash's init on a new thread and waits for its callback on the main thread. */
    private static void start(OgledaiApplication app, Activity activity) throws Exception {
        final boolean[] ready = new boolean[1];
        app.initApp(activity, false, true, new AppReadyCallback() {
            @Override
            public void onAppReady(OgledaiApplication application) {
                ready[0] = true;
            }
        });
        TestSupport.waitFor(() -> ready[0]);
    }

    @Test
    public void theStartRegistersTheDeviceOnceAndNotAgainOnTheNextStartOfTheSameVersion() throws Exception {
        useServer();
        OgledaiApplication app = (OgledaiApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        start(app, activity);

        assertTrue(app.getDatabaseHelper().getDatabase().isOpen());
        assertEquals(12, ConfigManager.getInstance(app).getInt("map.initialPoint.zoom"));

        TestSupport.waitFor(() -> server.getDevices().length() > 0);
        JSONArray devices = server.getDevices();
        assertEquals(1, devices.length());
        JSONObject device = devices.getJSONObject(0);
        assertEquals(app.getRegistrationId(), device.getString("device_token"));
        assertEquals(app.getPackageName(), device.getString("bundle_name"));

        // the next start of the same version: a new application object over the same storage,
        // against a server that knows no device
        useServer();
        OgledaiApplication next = new OgledaiApplication();
        shadowOf(next).callAttach(app.getBaseContext());
        next.onCreate();

        start(next, activity);
        // a registration would have been queued on AsyncTask's serial executor before this
        final CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                queued.countDown();
            }
        });
        assertTrue(queued.await(10, TimeUnit.SECONDS));

        assertEquals(0, server.getDevices().length());
        assertEquals(app.getRegistrationId(), next.getRegistrationId());
    }
}

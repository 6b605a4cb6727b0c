/*
 * Runs the 360-degree camera flows through the app's real screens under Robolectric. Each test
 * logs a seed member in against a fresh server, starts a local PTP/IP camera, points the app at it
 * through two system properties, and puts one camera network into the faked Wi-Fi scan results. A
 * test then opens a screen, taps its scan or shoot control, and pumps the main looper until the
 * expected list, toast or gallery item appears. tearDown stops the camera and the server and
 * clears both properties.
 */
package com.mellelio.ogledai.my_offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennera.control.ptp.net.SocketClient;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.MediaType;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;
import stubs.theta.ThetaCameraStandIn;

/**
 * The 360-degree camera from the app's screens: its Wi-Fi in Robolectric's scan results, the
 * camera itself the PTP/IP stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ThetaCameraJobsTest {
    /**
     * Android keeps configured SSIDs in double quotes, so the assertions and joinCameraWifi
     * compare and store this name wrapped in quotes.
     */
    private static final String SSID = "THETAXS00123456";

    private OgledaiServer server;
    private ThetaCameraStandIn camera;
    private Context app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        server = OffersTestSupport.loginAs("photo@example.com", "photo123");
        // The port actually used is read back with getPort below, so the properties always name
        // the port the camera listens on.
        camera = ThetaCameraStandIn.start(0);
        // Set before any screen is built, so that code reading them at connect time sees the local
        // camera's address and port.
        System.setProperty("ogledai.theta.address", "127.0.0.1");
        System.setProperty("ogledai.theta.port", String.valueOf(camera.getPort()));
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One scan result whose SSID is the camera's network: a WPA2 capability string, a strong
        // -40 dBm signal and the 2412 MHz frequency.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(SSID, "02:00:00:00:01:00", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
    }

    @After
    public void tearDown() {
        camera.stop();
        TestSupport.stopServer(server);
        System.clearProperty("ogledai.theta.address");
        System.clearProperty("ogledai.theta.port");
    }

    /** The phone on the camera's Wi-Fi, as an earlier connect leaves it. */
    private void joinCameraWifi() {
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + SSID + "\"";
        // addNetwork returns the new network's id, and enableNetwork selects that id; the quoted
        // SSID matches the form stored under LastThetaSSID.
        wifi.enableNetwork(wifi.addNetwork(network), true);
        wifi.reconnect();
    }

    /**
     * Runs the main looper's tasks one every 5 ms until the condition holds (30 s at most): here
     * each scan's broadcast starts the next scan at once, where a phone takes seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The condition is checked before each task, so the loop stops on the first pass where it
        // holds and runs no further queued work.
        for (int i = 0; i < 6000 && !condition.call(); i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            Thread.sleep(5);
        }
        // Re-checks after the loop, so a timeout fails here as an assertion instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    private static ListView waitForNetworks(AlertDialog dialog) throws Exception {
        // The found-networks list stays hidden until the scan has results; once it is visible, row
        // 0 must be the quoted camera SSID, which the tests then tap.
        final ListView list = (ListView) dialog.findViewById(R.id.listFoundNetworks);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("\"" + SSID + "\"", list.getAdapter().getItem(0));
        return list;
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent toast counts: the wait ends once it carries exactly this
                // text.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void myOffersScanFindsTheCameraNetworkAndATapConnectsAndSavesTheCamera() throws Exception {
        MyOffersActivity offers = Robolectric.buildActivity(MyOffersActivity.class).setup().get();
        shadowOf(offers).clickMenuItem(R.id.action_theta_scan);
        ListView list = waitForNetworks(offers.thetaScanDialog);

        shadowOf(list).performItemClick(0);
        waitForToast(offers.getString(R.string.theta_connect_device_saved));

        assertEquals("\"" + SSID + "\"", wifi.getConnectionInfo().getSSID());
        assertEquals(ThetaCameraStandIn.SERIAL, PreferenceManager.getDefaultSharedPreferences(app)
                .getString("LastThetaIdentifier", null));
        // A null field shows the activity has let go of its scan dialog after the camera was
        // saved.
        assertEquals(null, offers.thetaScanDialog);
    }

    @Test
    public void aShotFromThePicturesTabIsAddedAsAPanoramaWithBatteryAndFreeSpaceShown() throws Exception {
        // A 100% battery level is expected back as the text "100%", and the storage view must show
        // the free-image count exactly as read before the shot.
        camera.setBatteryLevel(100);
        // the free space the camera reports before the shot
        int free = camera.freeImages();
        joinCameraWifi();
        // The saved SSID matches the network joined above, the state a previous connect leaves, so
        // this test shoots without scanning first.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LastThetaSSID", "\"" + SSID + "\"").commit();
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(new Intent(app, CreateOrEditOfferActivity.class));
        // The tab is selected first, then its fragment is looked up by that same tag.
        editor.tabHost.setCurrentTabByTag("prop_pictures");
        final ManagePropPicturesFragment pictures = (ManagePropPicturesFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("prop_pictures");

        editor.findViewById(R.id.button_photo_shoot).performClick();
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return pictures.galleryItems.size() == 1;
            }
        });

        ManagedGalleryItem shot = pictures.galleryItems.get(0);
        assertEquals(MediaType.Panorama, shot.mediaType);
        assertTrue(shot.originalFilename.endsWith("/orig/gi_1.jpg"));
        // File.length is 0 for a missing file, so this checks both that the shot was written and
        // that it has content.
        assertTrue(new File(shot.originalFilename).length() > 0);
        assertTrue(new File(shot.thumbFilename).exists());
        // The same item must also be the offer's first managed photo, so the shot lands in both
        // the fragment's list and the offer.
        assertEquals(shot, editor.offer.managedPhotos.get(0));
        assertEquals("100%", ((TextView) editor.findViewById(R.id.thetaBatteryLevel)).getText().toString());
        assertEquals(String.valueOf(free),
                ((TextView) editor.findViewById(R.id.thetaStorageLevel)).getText().toString());
    }

    @Test
    public void aCameraThatRefusesTheConnectionShowsTheConnectErrorInTheEditorsScan() throws Exception {
        // The local camera refuses the connection, so the tap below goes down the editor's
        // connect-error path.
        camera.setRefusing(true);
        joinCameraWifi();
        CreateOrEditOfferActivity editor = OffersTestSupport.openEditor(new Intent(app, CreateOrEditOfferActivity.class));
        shadowOf(editor).clickMenuItem(R.id.action_theta_scan);
        // The editor keeps its dialog in scanDialog, unlike the thetaScanDialog field of
        // MyOffersActivity.
        ListView list = waitForNetworks(editor.scanDialog);

        shadowOf(list).performItemClick(0);
        waitForToast(editor.getString(R.string.theta_connect_error_message));

        // the list is back for another pick, and no camera connection is left open
        assertNotNull(editor.scanDialog);
        assertEquals(View.VISIBLE, list.getVisibility());
        // isConnected is called on the class, so this checks the process-wide camera connection,
        // not one tied to this editor.
        assertFalse(SocketClient.isConnected());
    }
}

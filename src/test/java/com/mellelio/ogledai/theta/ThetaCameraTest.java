package com.mellelio.ogledai.theta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennera.control.CameraControl;
import com.fennera.control.ptp.packet.BlockResponse;
import com.fennera.control.ptp.value.IsoSpeed;
import com.fennera.control.ptp.value.PictureSize;
import com.fennera.control.ptp.value.ShutterSpeed;
import com.mellelio.ogledai.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.slf4j.LoggerFactory;

import stubs.theta.ThetaCameraStandIn;

/**
 * ThetaCaptureController's camera session: a night shot over PTP/IP on the camera stand-in, and
 * the test mode, which needs no camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThetaCameraTest {
    /**
     * TemporaryFolder gives each test a fresh directory, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ThetaCameraStandIn standIn;
    /** What the controller reported: device identifier, battery, free space, saved file. */
    private final List<Object> reported = new ArrayList<>();

    @Before
    public void startCamera() throws Exception {
        standIn = ThetaCameraStandIn.start(0);
        System.setProperty("ogledai.theta.address", "127.0.0.1");
        System.setProperty("ogledai.theta.port", String.valueOf(standIn.getPort()));
    }

    @After
    public void stopCamera() {
        CameraControl.release();
        standIn.stop();
        System.clearProperty("ogledai.theta.address");
        System.clearProperty("ogledai.theta.port");
    }

    private ThetaCaptureController controller() {
        ThetaCaptureController controller = new ThetaCaptureController(RuntimeEnvironment.getApplication(),
                "192.168.1.1");
        controller.setLogger(LoggerFactory.getLogger(ThetaCameraTest.class));
        controller.setListener(new ThetaCaptureListener() {
            public void onStatusChanged(ThetaCaptureController sender, String status) {
            }

            // Adds three entries in order: identifier, battery and space. With onImageSaved's
            // path, a full run yields four.
            public void onDeviceReady(ThetaCaptureController sender, String identifier, PictureSize battery, int space) {
                reported.addAll(Arrays.asList(identifier, battery, space));
            }

            public void onCaptureFinished(ThetaCaptureController sender, boolean success, String error) {
            }

            public void onImageSaved(ThetaCaptureController sender, String path) {
                reported.add(path);
            }
        });
        return controller;
    }

    @Test
    public void aNightShotTakesTheNightSettingsAndSavesTheCamerasNewestPicture() throws Exception {
        // a picture already on the camera
        new CameraControl("127.0.0.1").triggerCapture();
        // Releases the session used for the setup capture before the controller opens its own. The
        // camera then holds one picture.
        CameraControl.release();
        String dir = folder.getRoot().getPath();

        // The true argument is the night-shot case named by the test. The saved path is dir, then
        // the given name, then .jpg.
        assertTrue(controller().takePicture(dir, "orig/gi_2", true));

        assertEquals(Arrays.<Object>asList(ThetaCameraStandIn.SERIAL, PictureSize.HALF, 249, dir + "/orig/gi_2.jpg"),
                reported);
        ThetaCamera camera = new CameraControl("127.0.0.1");
        // ISO and shutter are read from the camera after the shot. AUTO and SPEED10_75 are what
        // the night shot must leave set.
        assertEquals(IsoSpeed.AUTO, camera.getIsoSensitivity());
        assertEquals(ShutterSpeed.SPEED10_75, camera.getShutterSpeed());
        BlockResponse handles = camera.getObjectHandles(ThetaCameraStandIn.STORAGE_ID, -1, -1);
        assertEquals(2, handles.a());
        // The saved file must match, byte for byte, the image the camera returns at 2048 by 1024.
        assertArrayEquals(camera.getImageSized(handles.a(1), 2048, 1024).a(),
                Files.readAllBytes(new File(dir, "orig/gi_2.jpg").toPath()));
    }

    @Test
    public void testModeSavesThePlaceholderPictureWithoutACamera() throws Exception {
        standIn.stop();
        ThetaCaptureController controller = controller();
        controller.setTestMode(true);
        String dir = folder.getRoot().getPath();

        assertTrue(controller.takePicture(dir, "orig/gi_1", false));

        // Test mode reports fixed values: TESTSERIAL, HALF and a space of 1, followed by the saved
        // path.
        assertEquals(Arrays.<Object>asList("TESTSERIAL", PictureSize.HALF, 1, dir + "/orig/gi_1.jpg"), reported);
        InputStream placeholder = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.noimage_1000x500);
        // A single read sized by available() loads the placeholder so it can be compared with the
        // saved file.
        byte[] expected = new byte[placeholder.available()];
        placeholder.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "orig/gi_1.jpg").toPath()));
    }
}

package com.mellelio.ogledai.theta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fennera.control.CameraControl;
import com.fennera.control.CameraException;
import com.fennera.control.ptp.net.SocketClient;
import com.fennera.control.ptp.packet.BlockResponse;
import com.fennera.control.ptp.packet.StatusResponse;
import com.fennera.control.ptp.value.IsoSpeed;
import com.fennera.control.ptp.value.PictureSize;
import com.fennera.control.ptp.value.ShutterSpeed;
import com.fennera.control.ptp.value.WhiteBalance;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.theta.ThetaCameraStandIn;

/**
 * The camera session as ThetaCaptureController runs it, over PTP/IP against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThetaCameraTest {
    private ThetaCameraStandIn standIn;

    @Before
    public void startCamera() throws Exception {
        standIn = ThetaCameraStandIn.start(0);
        System.setProperty("ogledai.theta.port", String.valueOf(standIn.getPort()));
    }

    @After
    public void stopCamera() {
        CameraControl.release();
        standIn.stop();
        System.clearProperty("ogledai.theta.port");
    }

    @Test
    public void captureBringsBackTheNewPanoramaWithBatteryAndFreeSpace() throws Exception {
        standIn.setBatteryLevel(33);
        ThetaCamera camera = new CameraControl("127.0.0.1");
        assertEquals(ThetaCameraStandIn.SERIAL, camera.getDeviceInfo().n());
        StatusResponse storageIds = camera.getStorageIds();
        assertEquals(1, storageIds.a());
        int storageId = storageIds.a(0);
        int freeSpace = camera.getStorageInfo(storageId).f();
        assertEquals(standIn.freeImages(), freeSpace);
        assertEquals(PictureSize.LOW, camera.getExposureMetering());

        camera.setSharpness(100);
        camera.setWhiteBalance(WhiteBalance.AUTO);
        camera.setExposureBias((short) 0);
        camera.setFocusMode(10);
        camera.setIsoSensitivity(IsoSpeed.ISO100);
        camera.setShutterSpeed(ShutterSpeed.AUTO);
        camera.setIsoSensitivity(IsoSpeed.AUTO);
        camera.setShutterSpeed(ShutterSpeed.SPEED10_75);
        assertEquals(IsoSpeed.AUTO, camera.getIsoSensitivity());
        assertEquals(ShutterSpeed.SPEED10_75, camera.getShutterSpeed());

        camera.triggerCapture();
        CameraControl.release();
        // The next run connects again and takes a second picture; the newest handle comes last.
        camera = new CameraControl("127.0.0.1");
        camera.triggerCapture();
        BlockResponse handles = camera.getObjectHandles(storageId, -1, -1);
        assertEquals(2, handles.a());
        assertEquals(freeSpace - 2, camera.getStorageInfo(storageId).f());
        byte[] newest = camera.getImageSized(handles.a(handles.a() - 1), 2048, 1024).a();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(newest));
        assertEquals(2048, image.getWidth());
        assertEquals(1024, image.getHeight());
        assertFalse(java.util.Arrays.equals(newest, camera.getImageSized(handles.a(0), 2048, 1024).a()));
    }

    @Test
    public void refusedConnectionFailsTheRunAndLeavesNoConnection() throws Exception {
        standIn.setRefusing(true);
        try {
            new CameraControl("127.0.0.1");
            fail();
        } catch (CameraException e) {
            assertTrue(e.getMessage().contains("refused"));
        }
        assertFalse(SocketClient.isConnected());
    }
}

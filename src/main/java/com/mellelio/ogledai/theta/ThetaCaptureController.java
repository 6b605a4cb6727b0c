/*
 * Runs one connect or shoot operation against a camera and reports progress through a
 * ThetaCaptureListener. takePicture stores the output directory, base name and night flag in
 * fields; it and checkConnection then call runOperation, which does its camera calls on the
 * calling thread. For a real shot that includes a 9000 ms wait. setLogger must come first, because
 * runOperation logs through the logger field with no null check. When a listener is set, each run
 * ends with one onCaptureFinished call carrying the same flag that is returned.
 */
package com.mellelio.ogledai.theta;

import android.content.Context;

import com.fennera.control.CameraControl;
import com.fennera.control.CameraException;
import com.fennera.control.ptp.packet.BlockResponse;
import com.fennera.control.ptp.packet.DeviceInfo;
import com.fennera.control.ptp.packet.FileResponse;
import com.fennera.control.ptp.packet.StatusResponse;
import com.fennera.control.ptp.value.IsoSpeed;
import com.fennera.control.ptp.value.ShutterSpeed;
import com.fennera.control.ptp.value.WhiteBalance;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.slf4j.Logger;

public class ThetaCaptureController {
    /**
     * These are the action codes for runOperation. Only ACTION_SHOOT has a case in its switch, so
     * ACTION_CONNECT runs just the connect and status steps.
     */
    public static final int ACTION_SHOOT = 1;
    public static final int ACTION_CONNECT = 2;
    /**
     * Fixed delay between triggerCapture and listing handles on a real camera.
     */
    private static final int PICTURE_WAIT_MS = 9000;
    private final Context context;
    private final String label;
    private Logger logger;
    private ThetaCaptureListener listener;
    private boolean testMode;
    /**
     * takePicture sets these right before runOperation. checkConnection leaves them as they were.
     */
    private String outputDir;
    private String fileBaseName;
    private boolean nightMode;

    public ThetaCaptureController(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    /**
     * Puts the camera on a fixed baseline before every shot, ISO 100 and automatic shutter among
     * it. Settings that applyNightMode changed on an earlier shot therefore do not carry over.
     */
    private void applyDefaultSettings(ThetaCamera camera) throws CameraException {
        this.logger.debug("Setting theta defaults");
        camera.setSharpness(100);
        camera.setWhiteBalance(WhiteBalance.AUTO);
        camera.setExposureBias((short)0);
        camera.setFocusMode(10);
        camera.setIsoSensitivity(IsoSpeed.ISO100);
        camera.setShutterSpeed(ShutterSpeed.AUTO);
    }

    /**
     * This runs only after applyDefaultSettings, so it overrides just ISO and shutter and keeps
     * the rest of the baseline.
     */
    private void applyNightMode(ThetaCamera camera) throws CameraException {
        this.logger.debug("Setting theta night mode");
        camera.setIsoSensitivity(IsoSpeed.AUTO);
        camera.setShutterSpeed(ShutterSpeed.SPEED10_75);
    }

    private void notifyStatus(String message) {
        if (this.listener != null) {
            this.listener.onStatusChanged(this, message);
        }
    }

    /**
     * Returns true only when no exception is thrown and neither early return is taken. testMode
     * decides whether a CameraControl or a ThetaTestCamera is built.
     */
    private boolean runOperation(int actionCode) {
        String errorMessage = null;
        boolean success = false;
        this.logger.info("Starting Theta operation: " + actionCode);
        // The output fields are copied into locals before any camera work, so later writes to the
        // fields do not change this run's file path.
        String targetDir = this.outputDir;
        String baseName = this.fileBaseName;
        this.logger.info("Theta thread running");
        try {
            this.logger.info("Connecting to Theta...");
            ThetaCamera camera;
            if (this.testMode) {
                this.logger.warn("!!! USING TEST INITIATOR !!!");
                camera = new ThetaTestCamera("192.168.1.1");
            } else {
                // The camera's address: system property ogledai.theta.address, default 192.168.1.1.
                camera = new CameraControl(System.getProperty("ogledai.theta.address", "192.168.1.1"));
            }

            try {
                this.notifyStatus(this.context.getString(R.string.theta_dialog_status_connected));
                DeviceInfo deviceInfo = camera.getDeviceInfo();
                if (deviceInfo != null) {
                    this.logger.info("Theta device details:\nModel: " + deviceInfo.l() + "\nSerial Number: " + deviceInfo.n());
                }

                this.logger.info("Getting storage Ids...");
                StatusResponse storageIds = camera.getStorageIds();
                // With no storage there is nothing to read or save. The inner finally still
                // releases the camera, and the outer finally wraps the cancel text in
                // theta_shoot_error.
                if (storageIds == null || storageIds.a() < 1) {
                    errorMessage = this.context.getString(R.string.theta_proc_cancelled);
                    return false;
                }

                int storageId = storageIds.a(0);
                // Free space is read before the action switch, so a connection check also reports
                // it.
                int freeSpace = camera.getStorageInfo(storageId).f();
                this.logger.info("Reading status from device...");
                // deviceInfo is checked here because its n() supplies the serialNumber argument.
                if (deviceInfo != null && this.listener != null) {
                    this.listener.onDeviceReady(this, deviceInfo.n(), camera.getBatteryLevel(), freeSpace);
                }

                switch (actionCode) {
                    case ACTION_SHOOT:
                        this.applyDefaultSettings(camera);
                        if (this.nightMode) {
                            this.applyNightMode(camera);
                        }

                        this.logger.info("Taking a picture...");
                        this.notifyStatus(this.context.getString(R.string.theta_dialog_status_receiving));
                        camera.triggerCapture();
                        if (!this.testMode) {
                            this.logger.info("Waiting for picture...");
                            // An InterruptedException from this sleep reaches the outer catch and
                            // counts as a failure.
                            Thread.sleep(PICTURE_WAIT_MS);
                            this.logger.info("Obtaining device info...");
                        }

                        this.logger.info("Getting object handles...");
                        BlockResponse handles = camera.getObjectHandles(storageId, -1, -1);
                        // Returning here leaves errorMessage null, so the outer finally formats
                        // theta_shoot_error without a detail.
                        if (handles.a() < 1) {
                            return false;
                        }

                        // Example: if handles.a() is 3, lastIndex is 2 and the handle is read with
                        // a(2).
                        int lastIndex = handles.a() - 1;
                        this.logger.info("Getting handle: " + lastIndex);
                        int objectHandle = handles.a(lastIndex);
                        this.logger.info("Receiving image...");
                        FileResponse image;
                        if (this.testMode) {
                            // Test mode uses a bundled placeholder image instead of downloading one
                            byte[] imageData = null;
                            // If opening or reading the raw resource throws, the stack trace is
                            // printed and imageData stays null for the ThetaImage.
                            try {
                                InputStream stream = this.context.getResources().openRawResource(R.raw.noimage_1000x500);
                                imageData = new byte[stream.available()];
                                stream.read(imageData);
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            image = new ThetaImage(imageData);
                        } else {
                            image = camera.getImageSized(objectHandle, 2048, 1024);
                        }

                        // The orig and thumb subfolders are created along with the target
                        // directory. The mkdirs results are not checked, so a directory that could
                        // not be made shows up when FileOutputStream opens the path.
                        this.logger.info("Image received! Storing it to: " + targetDir);
                        (new File(targetDir)).mkdirs();
                        (new File(targetDir + "/orig")).mkdirs();
                        (new File(targetDir + "/thumb")).mkdirs();
                        // Example: targetDir "out" with baseName "shot" gives "out/shot.jpg". A
                        // file already at that path is overwritten.
                        String filePath = targetDir + "/" + baseName + ".jpg";
                        FileOutputStream output = new FileOutputStream(filePath);
                        // The finally closes the stream even if the write throws. That exception
                        // then goes to the outer catch.
                        try {
                            output.write(image.a());
                        } finally {
                            output.close();
                        }
                        if (this.listener != null) {
                            this.listener.onImageSaved(this, filePath);
                        }
                        break;
                }
            } finally {
                // Only a real camera is released. release is static, so it is called on
                // CameraControl and not on camera.
                if (!this.testMode) {
                    CameraControl.release();
                }
            }

            success = true;
            this.logger.info("Theta operation completed successfully!");
        } catch (Exception e) {
            // Any exception from connecting, applying settings, capturing or saving ends up here.
            // Its localized message becomes the detail for theta_shoot_error.
            e.printStackTrace();
            AppUtils.assertCondition(false);
            success = false;
            this.logger.error("Could not take theta image: " + e);
            errorMessage = e.getLocalizedMessage();
        } finally {
            // On every failure path, the early returns included, errorMessage is replaced by
            // theta_shoot_error formatted with the earlier text, or with an empty string if there
            // was none.
            if (!success) {
                errorMessage = this.context.getString(R.string.theta_shoot_error, StringUtils.isNullOrEmpty(errorMessage) ? "" : errorMessage);
            }

            if (this.listener != null) {
                this.listener.onCaptureFinished(this, success, errorMessage);
            }
        }

        return success;
    }

    public void setListener(ThetaCaptureListener listener) {
        this.listener = listener;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Runs the connect and status steps only, and touches none of the output fields.
     */
    public boolean checkConnection() {
        return this.runOperation(ACTION_CONNECT);
    }

    /**
     * Blocks until the image is saved or the operation fails.
     */
    public boolean takePicture(String outputDirectory, String outputBaseName, boolean nightMode) {
        this.outputDir = outputDirectory;
        this.fileBaseName = outputBaseName;
        this.nightMode = nightMode;
        return this.runOperation(ACTION_SHOOT);
    }
}

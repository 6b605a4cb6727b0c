/*
 * ThetaCaptureController calls these on the thread running the operation; onCaptureFinished comes
 * last, from a finally block.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.value.PictureSize;

public interface ThetaCaptureListener {
    void onStatusChanged(ThetaCaptureController controller, String message);

    void onDeviceReady(ThetaCaptureController controller, String serialNumber, PictureSize batteryLevel, int freeSpace);

    void onCaptureFinished(ThetaCaptureController controller, boolean success, String errorMessage);

    void onImageSaved(ThetaCaptureController controller, String filePath);
}

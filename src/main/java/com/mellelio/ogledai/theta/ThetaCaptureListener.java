package com.mellelio.ogledai.theta;

/**
 * Callbacks from runOperation, made synchronously on the caller's thread. onCaptureFinished always
 * comes exactly once per operation, and last.
 */
public interface ThetaCaptureListener {
    void onStatusChanged(ThetaCaptureController controller, String message);

    void onDeviceReady(ThetaCaptureController controller, String serialNumber, com.d.a.b.d.a_2 batteryLevel, int freeSpace);

    void onCaptureFinished(ThetaCaptureController controller, boolean success, String errorMessage);

    void onImageSaved(ThetaCaptureController controller, String filePath);
}

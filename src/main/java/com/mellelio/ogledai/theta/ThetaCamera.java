package com.mellelio.ogledai.theta;

import com.d.a.b.b.s;
import com.d.a.b.b.t;
import com.fennera.control.b_2;

import java.util.Date;

/**
 * Camera operations that ThetaCaptureController uses. It holds either a ThetaTestCamera or a
 * com.d.a.a_2. Every call may throw b_2, and runOperation catches it as a failed operation.
 */
public interface ThetaCamera {
    int sendCommand(int command, int param1, int param2) throws b_2;

    com.d.a.b.b.e getDeviceInfo() throws b_2;

    com.d.a.b.b.m getObjectInfo(int objectHandle) throws b_2;

    /**
     * The callback may be null, as createImageDefault shows.
     */
    com.d.a.b.b.o getImage(int objectHandle, int width, int height, com.d.a.b.c.a_2 callback) throws b_2;

    void setGpsData(double lat, double lon, double altitude, Date dateTime, String datum) throws b_2;

    void setDeviceProperty(int property, int value) throws b_2;

    void setStringProperty(int property, String value) throws b_2;

    void setCommand(com.d.a.b.c.b command) throws b_2;

    void setIsoSensitivity(com.d.a.b.d.b isoSpeed) throws b_2;

    void setShutterSpeed(com.d.a.b.d.c shutterSpeed) throws b_2;

    void setWhiteBalance(com.d.a.b.d.d whiteBalance) throws b_2;

    void setDateTime(Date dateTime) throws b_2;

    void setAperture(short aperture) throws b_2;

    /**
     * The controller passes -1 for both formatCode and parent, then uses the last handle in the
     * result.
     */
    com.d.a.b.b.l getObjectHandles(int storageId, int formatCode, int parent) throws b_2;

    /**
     * The controller treats a null result, or a() below 1, as no storage and cancels.
     */
    s getStorageIds() throws b_2;

    void setImageFormat(com.d.a.b.c.b command) throws b_2;

    void setExposureBias(short exposureBias) throws b_2;

    byte[] getThumbnailBytes(int objectHandle) throws b_2;

    com.d.a.b.b.o getThumbnail(int objectHandle) throws b_2;

    /**
     * The controller requests 2048 by 1024 for the saved shot.
     */
    com.d.a.b.b.o getImageSized(int objectHandle, int width, int height) throws b_2;

    String getVendorName() throws b_2;

    void setFlashMode(short flashMode) throws b_2;

    com.d.a.b.b.f getDevicePropDesc(int property) throws b_2;

    void triggerCapture() throws b_2;

    Date getDateTime() throws b_2;

    byte[] getPreviewBytes(int objectHandle) throws b_2;

    int getFocusMode() throws b_2;

    void setFocusMode(int focusMode) throws b_2;

    int getStorageCount() throws b_2;

    t getStorageInfo(int storageId) throws b_2;

    int getAssociationType() throws b_2;

    void setAssociationType(int associationType) throws b_2;

    int getProtectionStatus() throws b_2;

    void setProtectionStatus(int protectionStatus) throws b_2;

    com.d.a.b.d.c getShutterSpeed() throws b_2;

    void setCompressionMode(int compressionMode) throws b_2;

    com.d.a.b.d.d getWhiteBalance() throws b_2;

    void setSharpness(int sharpness) throws b_2;

    com.d.a.b.d.b getIsoSensitivity() throws b_2;

    int getFocalLength() throws b_2;

    int getPictureQuality() throws b_2;

    int getZoomLevel() throws b_2;

    short getColorTemperature() throws b_2;

    com.d.a.b.d.a_2 getExposureMetering() throws b_2;

    short getFlashStatus() throws b_2;

    void closeSession() throws b_2;

    void openSession() throws b_2;

    void resetDevice() throws b_2;

    int getDeviceStatus() throws b_2;

    int getEventCount() throws b_2;

    int getEventStatus() throws b_2;
}

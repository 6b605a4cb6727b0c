/*
 * Declares the camera calls behind one capture flow, so the flow runs the same way against either
 * implementation. The connect step in ThetaCaptureController calls getDeviceInfo, getStorageIds
 * and getStorageInfo in that order, and getBatteryLevel after them when device info and a listener
 * are present. A shot then applies exposure settings, calls triggerCapture, lists handles with
 * getObjectHandles and downloads one handle with getImageSized. The controller calls none of the
 * other methods.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.callback.Command;
import com.fennera.control.ptp.callback.TransferCallback;
import com.fennera.control.ptp.packet.BlockResponse;
import com.fennera.control.ptp.packet.DeviceInfo;
import com.fennera.control.ptp.packet.FileResponse;
import com.fennera.control.ptp.packet.InfoResponse;
import com.fennera.control.ptp.packet.ListResponse;
import com.fennera.control.ptp.packet.StatusResponse;
import com.fennera.control.ptp.packet.ValueResponse;
import com.fennera.control.ptp.value.IsoSpeed;
import com.fennera.control.ptp.value.PictureSize;
import com.fennera.control.ptp.value.ShutterSpeed;
import com.fennera.control.ptp.value.WhiteBalance;

import java.util.Date;

/**
 * Camera operations that ThetaCaptureController uses. It holds either a ThetaTestCamera or a
 * CameraControl. Every call may throw CameraException, and runOperation catches it as a failed
 * operation.
 */
public interface ThetaCamera {
    int sendCommand(int command, int param1, int param2) throws CameraException;

    /**
     * This is the first call of each operation after the camera object is built. A null result
     * does not fail the run; it only skips the model log and the onDeviceReady callback.
     */
    DeviceInfo getDeviceInfo() throws CameraException;

    ListResponse getObjectInfo(int objectHandle) throws CameraException;

    FileResponse getImage(int objectHandle, int width, int height, TransferCallback callback) throws CameraException;

    void setGpsData(double lat, double lon, double altitude, Date dateTime, String datum) throws CameraException;

    void setDeviceProperty(int property, int value) throws CameraException;

    void setStringProperty(int property, String value) throws CameraException;

    void setCommand(Command command) throws CameraException;

    void setIsoSensitivity(IsoSpeed isoSpeed) throws CameraException;

    void setShutterSpeed(ShutterSpeed shutterSpeed) throws CameraException;

    void setWhiteBalance(WhiteBalance whiteBalance) throws CameraException;

    void setDateTime(Date dateTime) throws CameraException;

    void setAperture(short aperture) throws CameraException;

    /**
     * The controller passes -1 for both formatCode and parent, then reads the handle at index a()
     * - 1 of the response.
     */
    BlockResponse getObjectHandles(int storageId, int formatCode, int parent) throws CameraException;

    /**
     * A null response, or one whose a() is below 1, ends the operation as cancelled. Otherwise the
     * id at index 0 is used for both storage info and the handle lookup.
     */
    StatusResponse getStorageIds() throws CameraException;

    void setImageFormat(Command command) throws CameraException;

    void setExposureBias(short exposureBias) throws CameraException;

    byte[] getThumbnailBytes(int objectHandle) throws CameraException;

    FileResponse getThumbnail(int objectHandle) throws CameraException;

    /**
     * The controller asks for 2048 by 1024 and writes the response's a() bytes straight into a
     * .jpg file.
     */
    FileResponse getImageSized(int objectHandle, int width, int height) throws CameraException;

    String getVendorName() throws CameraException;

    void setFlashMode(short flashMode) throws CameraException;

    ValueResponse getDevicePropDesc(int property) throws CameraException;

    /**
     * With a real camera the controller sleeps 9000 ms after this call before listing handles; in
     * test mode it does not wait.
     */
    void triggerCapture() throws CameraException;

    Date getDateTime() throws CameraException;

    byte[] getPreviewBytes(int objectHandle) throws CameraException;

    int getFocusMode() throws CameraException;

    void setFocusMode(int focusMode) throws CameraException;

    int getStorageCount() throws CameraException;

    /**
     * Only f() of the result is read, and it goes to onDeviceReady as the freeSpace argument.
     */
    InfoResponse getStorageInfo(int storageId) throws CameraException;

    int getAssociationType() throws CameraException;

    void setAssociationType(int associationType) throws CameraException;

    int getProtectionStatus() throws CameraException;

    void setProtectionStatus(int protectionStatus) throws CameraException;

    ShutterSpeed getShutterSpeed() throws CameraException;

    void setCompressionMode(int compressionMode) throws CameraException;

    WhiteBalance getWhiteBalance() throws CameraException;

    void setSharpness(int sharpness) throws CameraException;

    IsoSpeed getIsoSensitivity() throws CameraException;

    int getFocalLength() throws CameraException;

    int getPictureQuality() throws CameraException;

    int getZoomLevel() throws CameraException;

    short getColorTemperature() throws CameraException;

    /**
     * The PictureSize result is passed unchanged to onDeviceReady as its batteryLevel argument.
     * The test camera answers PictureSize.HALF.
     */
    PictureSize getBatteryLevel() throws CameraException;

    short getFlashStatus() throws CameraException;

    void closeSession() throws CameraException;

    void openSession() throws CameraException;

    void resetDevice() throws CameraException;

    int getDeviceStatus() throws CameraException;

    int getEventCount() throws CameraException;

    int getEventStatus() throws CameraException;
}

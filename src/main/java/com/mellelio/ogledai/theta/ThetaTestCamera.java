/*
 * Acts as the camera in test mode. The setters and session calls do nothing, the simple getters
 * return zero, null or fixed enum values, and the packet getters delegate to public create methods
 * that build the placeholder classes in this package. With these answers runOperation passes its
 * storage check and picks handle 1. In test mode it loads its bundled image instead of calling
 * getImageSized. Because the create methods are public and non-final, a subclass can override them
 * to return other canned packets.
 */
package com.mellelio.ogledai.theta;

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

public class ThetaTestCamera
        implements ThetaCamera {
    /**
     * The argument is ignored and no state is kept, so every instance answers the same way.
     */
    public ThetaTestCamera(String cameraIp) {
    }

    @Override
    public int sendCommand(int command, int param1, int param2) {
        return 0;
    }

    @Override
    public void closeSession() {
    }

    @Override
    public int getAssociationType() {
        return 0;
    }

    @Override
    public void setAssociationType(int associationType) {
    }

    public static void resetCaptureSettings(Command command) {
    }

    @Override
    public void setAperture(short aperture) {
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Each call builds a new ThetaDeviceInfo through createDeviceInfo, so no two calls return
        // the same object.
        return this.createDeviceInfo();
    }

    public ThetaDeviceInfo createDeviceInfo() {
        return new ThetaDeviceInfo();
    }

    @Override
    public ListResponse getObjectInfo(int objectHandle) {
        return this.createObjectInfo(objectHandle);
    }

    @Override
    public FileResponse getImage(int objectHandle, int width, int height, TransferCallback callback) {
        // All arguments are ignored and the callback is never invoked; the result carries null
        // data.
        return this.createImage(objectHandle, width, height, callback);
    }

    @Override
    public void setGpsData(double lat, double lon, double altitude, Date dateTime, String datum) {
    }

    @Override
    public void setDeviceProperty(int property, int value) {
    }

    @Override
    public void setStringProperty(int property, String value) {
    }

    @Override
    public void setCommand(Command command) {
    }

    @Override
    public void setIsoSensitivity(IsoSpeed isoSpeed) {
    }

    @Override
    public void setShutterSpeed(ShutterSpeed shutterSpeed) {
    }

    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    @Override
    public void setDateTime(Date dateTime) {
    }

    @Override
    public BlockResponse getObjectHandles(int storageID, int formatCode, int parent) {
        // createObjectHandles ignores its arguments, so the controller's -1 filters get the same
        // single handle as any others.
        return this.createObjectHandles(storageID, formatCode, parent);
    }

    public ThetaObjectHandles createObjectHandles(int storageID, int formatCode, int parent) {
        return new ThetaObjectHandles();
    }

    @Override
    public StatusResponse getStorageIds() {
        // Returns a new ThetaStorageIds with an a() of 1, so runOperation does not cancel.
        return this.createStorageIds();
    }

    public ThetaStorageIds createStorageIds() {
        return new ThetaStorageIds();
    }

    @Override
    public void setImageFormat(Command command) {
    }

    @Override
    public void setExposureBias(short exposureBias) {
    }

    @Override
    public byte[] getThumbnailBytes(int objectHandle) {
        return null;
    }

    @Override
    public FileResponse getThumbnail(int objectHandle) {
        return this.createThumbnail(objectHandle);
    }

    @Override
    public FileResponse getImageSized(int objectHandle, int width, int height) {
        // Goes through createImageDefault, which drops width and height and passes a null callback
        // to createImage.
        return this.createImageDefault(objectHandle,width, height);
    }

    @Override
    public String getVendorName() {
        return "GPS";
    }

    @Override
    public void setFlashMode(short flashMode) {
    }

    /**
     * No picture is taken here, and runOperation also skips its 9000 ms wait in test mode.
     */
    @Override
    public void triggerCapture() {
    }

    @Override
    public ValueResponse getDevicePropDesc(int property) {
        return this.createPropDesc(property);
    }

    @Override
    public Date getDateTime() {
        // Returns the current system time as a new Date on each call.
        return new Date();
    }

    @Override
    public byte[] getPreviewBytes(int objectHandle) {
        return null;
    }

    @Override
    public int getFocusMode() {
        return 0;
    }

    @Override
    public void setFocusMode(int focusMode) {
    }

    /**
     * getImageSized uses this path; it passes null as the callback.
     */
    public ThetaImage createImageDefault(int objectHandle, int width, int height) {
        return this.createImage(objectHandle, width, height, null);
    }

    public ThetaImage createImage(int objectHandle, int width, int height, TransferCallback callback) {
        return new ThetaImage(null);
    }

    @Override
    public int getStorageCount() {
        return 0;
    }

    @Override
    public InfoResponse getStorageInfo(int storageId) {
        // Returns a new ThetaStorageInfo whose f() is 1, the value runOperation forwards as free
        // space.
        return this.createStorageInfo(storageId);
    }

    @Override
    public int getProtectionStatus() {
        return 0;
    }

    @Override
    public void setProtectionStatus(int protectionStatus) {
    }

    @Override
    public ShutterSpeed getShutterSpeed() {
        return ShutterSpeed.AUTO;
    }

    @Override
    public void setCompressionMode(int compressionMode) {
    }

    @Override
    public WhiteBalance getWhiteBalance() {
        return WhiteBalance.AUTO;
    }

    @Override
    public void setSharpness(int sharpness) {
    }

    @Override
    public IsoSpeed getIsoSensitivity() {
        // Reports IsoSpeed.AUTO whatever setIsoSensitivity was given, because the setters keep no
        // state.
        return IsoSpeed.AUTO;
    }

    public ThetaObjectInfo createObjectInfo(int objectId) {
        return new ThetaObjectInfo();
    }

    @Override
    public int getFocalLength() {
        return 0;
    }

    public ThetaImage createThumbnail(int objectHandle) {
        return new ThetaImage(null);
    }

    @Override
    public int getPictureQuality() {
        return 0;
    }

    public ThetaDevicePropDesc createPropDesc(int property) {
        return new ThetaDevicePropDesc();
    }

    @Override
    public int getZoomLevel() {
        return 0;
    }

    public ThetaStorageInfo createStorageInfo(int storageId) {
        return new ThetaStorageInfo();
    }

    @Override
    public short getFlashStatus() {
        return 0;
    }

    @Override
    public PictureSize getBatteryLevel() {
        // Fixed PictureSize.HALF, which onDeviceReady receives as the battery level in test mode.
        return PictureSize.HALF;
    }

    @Override
    public short getColorTemperature() {
        return 0;
    }

    @Override
    public void resetDevice() {
    }

    @Override
    public void openSession() {
    }

    @Override
    public int getDeviceStatus() {
        return 0;
    }

    @Override
    public int getEventCount() {
        return 0;
    }

    @Override
    public int getEventStatus() {
        return 0;
    }
}

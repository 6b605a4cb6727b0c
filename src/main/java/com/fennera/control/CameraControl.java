/*
 * Drives a networked camera over one shared socket connection. Each call builds one request
 * object, fills in an operation code, transaction id 1, a data phase and up to five parameters,
 * and executes it. Reads go through getDevicePropDesc, whose ValueResponse each getter turns into
 * an int, short, string or enum value. Writes go through the send*Property helpers or
 * setStringProperty, which attach a DataUtil-encoded payload with data phase 2. The connection
 * lives in static SocketClient state, so the constructor connects only once and release closes it
 * for all instances; each method that builds a request first checks isConnected.
 */
package com.fennera.control;

import com.fennera.control.platform.bridge.NativeBridge;
import com.fennera.control.ptp.net.SocketClient;
import com.fennera.control.ptp.packet.BlockResponse;
import com.fennera.control.ptp.packet.BytesResponse;
import com.fennera.control.ptp.packet.CommandRequest;
import com.fennera.control.ptp.packet.DeviceInfo;
import com.fennera.control.ptp.packet.FileResponse;
import com.fennera.control.ptp.packet.InfoResponse;
import com.fennera.control.ptp.packet.ListResponse;
import com.fennera.control.ptp.packet.ResponseData;
import com.fennera.control.ptp.packet.SimpleRequest;
import com.fennera.control.ptp.packet.StatusResponse;
import com.fennera.control.ptp.packet.ValueResponse;
import com.fennera.control.ptp.callback.Command;
import com.fennera.control.ptp.callback.TransferCallback;
import com.fennera.control.ptp.value.IsoSpeed;
import com.fennera.control.ptp.value.PictureSize;
import com.fennera.control.ptp.value.ShutterSpeed;
import com.fennera.control.ptp.value.WhiteBalance;
import com.fennera.control.ptp.util.DataUtil;
import com.mellelio.ogledai.theta.ThetaCamera;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements ThetaCamera by mapping each method onto a property read, a property write or a fixed
 * operation code. The PROP_ constant used in a method's body, not the method's name, tells which
 * property that method touches.
 */
public class CameraControl implements ThetaCamera {
	/**
	 * Device property codes, each sent as param1 of a get or set property request.
	 */
	public static final int PROP_CAPTURE_STATUS = 0x5013;
	public static final int PROP_WHITE_BALANCE = 0x5005;
	public static final int PROP_PICTURE_SIZE = 0x5001;
	public static final int PROP_ISO_SPEED = 0x500F;
	public static final int PROP_DATE_TIME = 0x5011;
	public static final int PROP_PICTURE_QUALITY = 0x5010;
	public static final int PROP_TIMELAPSE_COUNT = 0xD006;
	public static final int PROP_TIMELAPSE_INTERVAL = 0x501B;
	public static final int PROP_TIMELAPSE_NUMBER = 0x501A;
	public static final int PROP_TIMELAPSE_STATE = 0xD80A;
	/**
	 * Bounds checked by setAssociationType. Both are inclusive, because the check rejects only
	 * values strictly outside them.
	 */
	public static final int MAX_INTERVAL_MS = 0x36ee80;    // 60min ; Max value for TimeLapseInterval: 0x36EE80
	public static final int MIN_INTERVAL_MS = 0x1388;        // 5sec ; Minimum value for TimeLapseInterval: 0x01388
	public static final int PROP_GPS_INFO = 0xD801;
	public static final int PROP_RECORD_MODE = 0xD802;
	public static final int PROP_EV_BIAS = 0x502C;
	public static final int PROP_SHUTTER_SPEED = 0xD00F;

	public static final short VALUE_ON = 0x0001;
	public static final short VALUE_OFF = 0x0000;
	public static final short VALUE_ENABLED = 0x0001;
	public static final short VALUE_IDLE = 0x0000;
	public static final short VALUE_ACTIVE = 0x0003;

	public static final int NO_VALUE = -1;
	public static final int VALUE_NONE = 0;
	public static final int ZERO = 0;

	/**
	 * Upper bound used by setProtectionStatus before it casts to short: 65535 becomes (short) -1,
	 * whose 16 bits are still 0xFFFF.
	 */
	public static final int MAX_UNSIGNED_SHORT = 0xffff;    // TimeLapseNumber can be 2^16 - 1

	public static final int PROP_FOCUS_MODE = 0xD803;
	public static final int PROP_METERING = 0xD808;
	public static final int PROP_MODEL_INFO = 0xD807;
	public static final int PROP_SERIAL_NUMBER = 0xD809;

	private final int protocolVersion = 0x11;

	/**
	 * Connects first and then initializes NativeBridge, so a failed connect leaves NativeBridge
	 * untouched. Because connect returns early while a socket is open, a later instance reuses the
	 * existing connection and its ipAddress is ignored.
	 */
	public CameraControl(String ipAddress) throws CameraException, IOException {
		connect(ipAddress);

		NativeBridge.initialize();
	}

	/**
	 * Static: closes the shared socket for all instances, after which every request method throws
	 * CameraException until a new instance connects.
	 */
	public static void release() {
		SocketClient.disconnect();
	}

	private void connect(String ipAddress) throws CameraException, IOException {
		if (SocketClient.isConnected()) {
			return;
		}
		SocketClient.connect(ipAddress);
	}

	/**
	 * Sends operation 0x101C with no parameters and discards the result. setImageFormat calls this
	 * right after registering its Command.
	 */
	@Override
	public void resetDevice() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		// In this class data phase 1 is used where no payload is attached, and data phase 2 where
		// setData supplies one.
		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x101C);
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.execute();
	}

	@Override
	public void closeSession() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1018);
		request.setTransactionId(1);
		request.setDataPhase(1);
		// -1 sets all 32 bits of the first parameter, giving 0xFFFFFFFF.
		request.setParam1(-1);
		request.execute();
	}

	@Override
	public DeviceInfo getDeviceInfo() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1001);
		request.setTransactionId(1);
		request.setDataPhase(1);
		// The cast assumes execute returns a ResponseData for this operation; any other type
		// raises ClassCastException rather than CameraException.
		ResponseData responseData = (ResponseData) request.execute();
		return new DeviceInfo(responseData.getData());
	}


	/**
	 * Set DateTime Property
	 * 	[YYYY + MM + DD + "T" + HH + MM + SS]
	 */
	@Override
	public void setDateTime(Date dateTime) throws CameraException {
		// Locale.US keeps the digits ASCII. The result is 15 characters with no zone or fraction,
		// and getDateTime parses it back with the same pattern in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
		setStringProperty(PROP_DATE_TIME, simpleDateFormat.format(dateTime));
	}

	@Override
	public Date getDateTime() throws CameraException {
		// A camera string that does not match the pattern raises ParseException, which is rethrown
		// as CameraException with the cause kept.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
		try {
			return simpleDateFormat.parse(getDevicePropDesc(PROP_DATE_TIME).getStringValue());
		} catch (ParseException e) {
			throw new CameraException(e);
		}
	}

	@Override
	public ListResponse getObjectInfo(int object_handle) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1008);
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.setParam1(object_handle);
		ResponseData responseData = (ResponseData) request.execute();
		return new ListResponse(responseData.getData());
	}

	/**
	 * object_handle, offSet and thumbSize go into parameters 1 to 3, and parameters 4 and 5 are
	 * zero.
	 */
	@Override
	public FileResponse getImage(int object_handle, int offSet, int thumbSize, TransferCallback transferCallback) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1022);
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.setParam1(object_handle);
		request.setParam2(offSet);
		request.setParam3(thumbSize);
		request.setParam4(0);
		request.setParam5(0);
		ResponseData responseData = (ResponseData) request.execute();
		// The callback is attached only after execute has returned, just before getData is read.
		responseData.setTransferCallback(transferCallback);
		return new FileResponse(responseData.getData());
	}

	/**
	 * Checks the connection itself, then delegates to getImage without a transfer callback.
	 */
	@Override
	public FileResponse getImageSized(int object_handle, int offSet, int thumbSize) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}
		return getImage(object_handle, offSet, thumbSize, null);
	}

	@Override
	public FileResponse getThumbnail(int object_handle) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x100A);
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.setParam1(object_handle);
		ResponseData responseData = (ResponseData) request.execute();
		return new FileResponse(responseData.getData());
	}

	/**
	 * Returns the raw payload unparsed, whereas getThumbnail wraps its payload in a FileResponse.
	 */
	@Override
	public byte[] getThumbnailBytes(int object_handle) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setOperationCode((short) 0x1015);
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.setParam1(object_handle);
		ResponseData responseData = (ResponseData) commandRequest.execute();
		return responseData.getData();
	}

	@Override
	public byte[] getPreviewBytes(int object_handle) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setOperationCode((short) 0x1009);
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.setParam1(object_handle);
		ResponseData responseData = (ResponseData) commandRequest.execute();
		return responseData.getData();
	}

	/**
	 * Static: only registers the Command with NativeBridge and sends no camera request.
	 */
	public static void sendRequest(Command request) {
		NativeBridge.register(request);
	}

	/**
	 * Registers the Command before the capture request goes out. If triggerCapture throws, this
	 * method does not undo the registration.
	 */
	@Override
	public void setCommand(Command request) throws CameraException{
		NativeBridge.register(request);
		triggerCapture();
	}

	/**
	 * Same registration step as setCommand, followed by resetDevice instead of a capture.
	 */
	@Override
	public void setImageFormat(Command request) throws CameraException{
		NativeBridge.register(request);
		resetDevice();
	}

	/**
	 * Encodes the code as a long. getShutterSpeed passes the value it reads to
	 * ShutterSpeed.fromCode without narrowing it.
	 */
	@Override
	public void setShutterSpeed(ShutterSpeed shutterSpeed) throws CameraException {
		sendLongProperty(PROP_SHUTTER_SPEED, shutterSpeed.getCode());
	}

	@Override
	public void openSession() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		// The decimal -26207 cast to short is the 16-bit pattern 0x99A1.
		commandRequest.setOperationCode((short) -26207);
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.execute();
	}

	/**
	 * Passes the value as the second command parameter with operation 0x100B, not as a data
	 * payload like the send*Property helpers.
	 */
	@Override
	public void setDeviceProperty(int propCode, int property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x100B); // operation
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.setParam1(propCode);
		request.setParam2(property);
		request.execute();
	}

	/**
	 * The property writers share one shape: operation 4118 (0x1016), data phase 2, propCode as
	 * param1, and the value as payload. They differ only in the DataUtil encoder, so the payload
	 * width follows the Java type of the argument.
	 */
	private void sendByteProperty(int propCode, byte property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		SimpleRequest request = new SimpleRequest();
		request.setOperationCode((short) 4118); // operation
		request.setTransactionId(1);
		request.setDataPhase(2);
		request.setParam1(propCode);
		request.setData(DataUtil.fromByte(property));
		request.execute();
	}

	/**
	 * Used for the 32-bit writes to PROP_TIMELAPSE_INTERVAL and PROP_EV_BIAS.
	 */
	private void sendIntProperty(int propCode, int property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}
		SimpleRequest simpleRequest = new SimpleRequest();
		simpleRequest.setOperationCode((short) 4118); // operation
		simpleRequest.setTransactionId(1);
		simpleRequest.setDataPhase(2);
		simpleRequest.setParam1(propCode);
		simpleRequest.setData(DataUtil.fromInt(property));
		simpleRequest.execute();
	}

	/**
	 * Only setShutterSpeed uses this 64-bit writer.
	 */
	private void sendLongProperty(int propCode, long property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		SimpleRequest request = new SimpleRequest();
		request.setOperationCode((short) 4118); // operation
		request.setTransactionId(1);
		request.setDataPhase(2);
		request.setParam1(propCode);
		request.setData(DataUtil.fromLong(property));
		request.execute();
	}


	/**
	 * Most setters route here. setProtectionStatus range-checks its int before narrowing it to
	 * this short.
	 */
	private void sendShortProperty(int propCode, short property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		SimpleRequest request = new SimpleRequest();
		request.setOperationCode((short) 4118); // operation
		request.setTransactionId(1);
		request.setDataPhase(2);
		request.setParam1(propCode);
		request.setData(DataUtil.fromShort(property));
		request.execute();
	}

	/**
	 * Builds latitude, a comma, longitude, the signed altitude and "m@", then a timestamp, the
	 * zone offset, a comma, mapDatum and a NUL. For example, latitude 35.5, longitude 139.25 and
	 * altitude 10 start the string as 35.500000,139.250000+10.00m@, with no separator between
	 * longitude and altitude.
	 */
	@Override
	public void setGpsData(double latitude, double longitude, double altitude, Date datetime, String mapDatum) throws CameraException {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(Locale.US, "%1$.6f", latitude)).append(",");
		sb.append(String.format(Locale.US, "%1$.6f", longitude));
		sb.append(String.format(Locale.US, "%1$+.2f", altitude)).append("m@");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS", Locale.US);
		String datetimeStr = sdf.format(datetime);
		// The pattern yields 19 characters (8 date, T, 6 time, dot, 3 millis), so cutting to 17
		// keeps only the first millisecond digit: a time part of 140709.123 becomes 140709.1.
		if (datetimeStr.length() > 17) {
			datetimeStr = datetimeStr.substring(0, 17);
		}
		sb.append(datetimeStr);
		// The offset, such as +0900, is taken for the current moment from new Date() in the
		// default zone, not for datetime.
		sdf = new SimpleDateFormat("Z", Locale.US);
		sb.append(sdf.format(new Date())).append(",").append(mapDatum).append("\0"); // null-terminated

		setStringProperty(PROP_GPS_INFO, sb.toString());
	}

	/**
	 * Sends opCode, param1 and param2 as parameters of operation 4102 (0x1006), then reads a
	 * little-endian 16-bit value from the raw response bytes.
	 */
	@Override
	public int sendCommand(int opCode, int param1, int param2) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setOperationCode((short) 4102);
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.setParam1(opCode);
		commandRequest.setParam2(param1);
		commandRequest.setParam3(param2);
		byte[] value = ((BytesResponse) commandRequest.execute()).getBytes();
		int returnValue = 0;
		// i=0 adds byte 6 times 1 and i=1 adds byte 7 times 256, so bytes 0x01,0x20 give 0x2001 =
		// 8193. A response shorter than 8 bytes throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 2; i++) {
			int shiftValue = 1 << i * 8;
			returnValue += shiftValue * (value[i + 6] & 255);
		}
		return returnValue;
	}

	/**
	 * setDateTime and setGpsData both send through this method; DataUtil.fromString decides the
	 * wire encoding of the string.
	 */
	@Override
	public void setStringProperty(int propCode, String property) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		SimpleRequest request = new SimpleRequest();
		request.setOperationCode((short) 4118); // operation
		request.setTransactionId(1);
		request.setDataPhase(2);
		request.setParam1(propCode);
		request.setData(DataUtil.fromString(property));
		request.execute();
	}

	/**
	 * Sends operation 0x100E with no parameters and returns as soon as execute does.
	 */
	@Override
	public void triggerCapture() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest captureRequest = new CommandRequest();
		captureRequest.setOperationCode((short) 0x100E); // operation
		captureRequest.setTransactionId(1);
		captureRequest.setDataPhase(1);
		captureRequest.execute();
	}


	@Override
	public void setWhiteBalance(WhiteBalance whiteBalance) throws CameraException {
		sendShortProperty(PROP_WHITE_BALANCE, whiteBalance.getCode());
	}

	@Override
	public int getPictureQuality() throws CameraException {
		return (int) getDevicePropDesc(PROP_PICTURE_QUALITY).getNumericValue();
	}

	/**
	 * Writes a 16-bit value to PROP_PICTURE_QUALITY, the property getPictureQuality reads back.
	 */
	@Override
	public void setAperture(short theta) throws CameraException {
		sendShortProperty(PROP_PICTURE_QUALITY, theta);
	}

	/**
	 * Reads PROP_TIMELAPSE_INTERVAL, the property setAssociationType writes.
	 */
	@Override
	public int getAssociationType() throws CameraException {
		return (int) getDevicePropDesc(PROP_TIMELAPSE_INTERVAL).getNumericValue();
	}

	/**
	 * Max value for TimeLapseInterval: 0x36EE80 -> 1 hour
	 * Min value for TimeLapseInterval: 0x00001388 -> 5 seconds
	 * */
	@Override
	public void setAssociationType(int theta) throws CameraException {
		// For example, 5000 and 3600000 pass, while 4999 throws before any request is sent.
		if (theta > MAX_INTERVAL_MS || theta < MIN_INTERVAL_MS) {
			throw new CameraException("Invalid TimeLapse Interval:" + theta);
		}
		sendIntProperty(PROP_TIMELAPSE_INTERVAL, theta);
	}

	/**
	 * Reads PROP_TIMELAPSE_NUMBER, the property setProtectionStatus writes.
	 */
	@Override
	public int getProtectionStatus() throws CameraException {
		return (int) getDevicePropDesc(PROP_TIMELAPSE_NUMBER).getNumericValue();
	}

	@Override
	public void setProtectionStatus(int theta) throws CameraException {
		// Negative values are rejected here instead of wrapping when cast to short.
		if (theta > MAX_UNSIGNED_SHORT || theta < 0) {
			throw new CameraException("Invalid TimeLapse Number:" + theta);
		}
		sendShortProperty(PROP_TIMELAPSE_NUMBER, (short) theta);
	}

	/**
	 * Returns ISO speed
	 */
	@Override
	public IsoSpeed getIsoSensitivity() throws CameraException {
		IsoSpeed isoSpeed = IsoSpeed.fromCode((short) getDevicePropDesc(PROP_ISO_SPEED).getNumericValue());
		// A null from IsoSpeed.fromCode becomes a CameraException instead of reaching the caller;
		// the shutter and white-balance getters follow the same pattern.
		if (isoSpeed == null) {
			throw new CameraException("Invalid ISOSpeed Value");
		}
		return isoSpeed;
	}

	/**
	 * Sets ISO speed
	 */
	@Override
	public void setIsoSensitivity(IsoSpeed isoSensitivity) throws CameraException {
		sendShortProperty(PROP_ISO_SPEED, isoSensitivity.getCode());
	}

	@Override
	public ShutterSpeed getShutterSpeed() throws CameraException {
		ShutterSpeed shutterSpeed = ShutterSpeed.fromCode(getDevicePropDesc(PROP_SHUTTER_SPEED).getNumericValue());
		if (shutterSpeed == null) {
			throw new CameraException("Invalid ShutterSpeed Value");
		}
		return shutterSpeed;
	}

	/**
	 * Returns the battery level, property 0x5001.
	 */
	@Override
	public PictureSize getBatteryLevel() throws CameraException {
		// Reads PROP_PICTURE_SIZE and returns PictureSize.fromCode's result as is, with no null
		// check.
		return PictureSize.fromCode((short) getDevicePropDesc(PROP_PICTURE_SIZE).getNumericValue());
	}

	/**
	 * Narrows to one byte before writing PROP_MODEL_INFO, so 0x1FF is sent as (byte) -1.
	 * getDeviceStatus reads the same property.
	 */
	@Override
	public void setCompressionMode(int theta) throws CameraException {
		sendByteProperty(PROP_MODEL_INFO, (byte) theta);
	}

	/**
	 * Returns white balance mode.
	 */
	@Override
	public WhiteBalance getWhiteBalance() throws CameraException {
		WhiteBalance whiteBalance = WhiteBalance.fromCode((short) getDevicePropDesc(PROP_WHITE_BALANCE).getNumericValue());
		if (whiteBalance == null) {
			throw new CameraException("Invalid WhiteBalance Value");
		}
		return whiteBalance;
	}

	/**
	 * Writes PROP_FOCUS_MODE, which getZoomLevel reads back.
	 */
	@Override
	public void setExposureBias(short theta) throws CameraException {
		sendShortProperty(PROP_FOCUS_MODE, theta);
	}

	/**
	 * Writes PROP_CAPTURE_STATUS, which getColorTemperature reads back as a short.
	 */
	@Override
	public void setFlashMode(short theta) throws CameraException {
		sendShortProperty(PROP_CAPTURE_STATUS, theta);
	}

	/**
	 * Reads PROP_EV_BIAS, which setSharpness writes as a 32-bit int.
	 */
	@Override
	public int getEventStatus() throws CameraException {
		return (int) getDevicePropDesc(PROP_EV_BIAS).getNumericValue();
	}

	@Override
	public void setSharpness(int sharp) throws CameraException {
		sendIntProperty(PROP_EV_BIAS, sharp);
	}

	/**
	 * Reads PROP_SERIAL_NUMBER as a number.
	 */
	@Override
	public int getEventCount() throws CameraException {
		return (int) getDevicePropDesc(PROP_SERIAL_NUMBER).getNumericValue();
	}

	@Override
	public int getDeviceStatus() throws CameraException {
		return (int) getDevicePropDesc(PROP_MODEL_INFO).getNumericValue();
	}

	/**
	 * Narrows to a byte and writes PROP_RECORD_MODE, which getFocusMode reads back.
	 */
	@Override
	public void setFocusMode(int theta) throws CameraException {
		sendByteProperty(PROP_RECORD_MODE, (byte) theta);
	}

	@Override
	public int getFocusMode() throws CameraException {
		return (int) getDevicePropDesc(PROP_RECORD_MODE).getNumericValue();
	}

	@Override
	public int getZoomLevel() throws CameraException {
		return (int) getDevicePropDesc(PROP_FOCUS_MODE).getNumericValue();
	}

	/**
	 * Reads PROP_METERING narrowed to a short.
	 */
	@Override
	public short getFlashStatus() throws CameraException {
		return (short) getDevicePropDesc(PROP_METERING).getNumericValue();
	}

	@Override
	public short getColorTemperature() throws CameraException {
		return (short) getDevicePropDesc(PROP_CAPTURE_STATUS).getNumericValue();
	}

	/**
	 * Reads PROP_TIMELAPSE_COUNT.
	 */
	@Override
	public int getFocalLength() throws CameraException {
		return (int) getDevicePropDesc(PROP_TIMELAPSE_COUNT).getNumericValue();
	}

	/**
	 * Returns the string value of PROP_GPS_INFO, the property setGpsData writes.
	 */
	@Override
	public String getVendorName() throws CameraException {
		return getDevicePropDesc(PROP_GPS_INFO).getStringValue();
	}

	/**
	 * Common read path: each property getter calls this with one PROP_ code. It sends operation
	 * 0x1014 with propCode as param1 and wraps the payload in a ValueResponse.
	 */
	@Override
	public ValueResponse getDevicePropDesc(int propCode) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setOperationCode((short) 0x1014); // operation
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.setParam1(propCode);
		ResponseData responseData = (ResponseData) commandRequest.execute();
		return new ValueResponse(responseData.getData());
	}

	/**
	 * storage_id goes in param1, and the payload is wrapped in an InfoResponse.
	 */
	@Override
	public InfoResponse getStorageInfo(int storage_id) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1005);
		request.setTransactionId(1);
		request.setDataPhase(1);
		request.setParam1(storage_id);
		ResponseData responseData = (ResponseData) request.execute();
		return new InfoResponse(responseData.getData());
	}

	/**
	 * Takes no parameters and wraps the payload in a StatusResponse.
	 */
	@Override
	public StatusResponse getStorageIds() throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest request = new CommandRequest();
		request.setOperationCode((short) 0x1004);
		request.setTransactionId(1);
		request.setDataPhase(1);
		ResponseData responseData = (ResponseData) request.execute();
		return new StatusResponse(responseData.getData());
	}

	/**
	 * op_code is sent as the first parameter, not as the operation, which is fixed at 0x1007.
	 */
	@Override
	public BlockResponse getObjectHandles(int op_code, int param1, int param2) throws CameraException {
		if (!SocketClient.isConnected()) {
			throw new CameraException("Socket hasn't connected");
		}

		CommandRequest commandRequest = new CommandRequest();
		commandRequest.setOperationCode((short) 0x1007); // operation
		commandRequest.setTransactionId(1);
		commandRequest.setDataPhase(1);
		commandRequest.setParam1(op_code);
		commandRequest.setParam2(param1);
		commandRequest.setParam3(param2);
		ResponseData responseData = (ResponseData) commandRequest.execute();
		return new BlockResponse(responseData.getData());
	}

	/**
	 * Reads PROP_TIMELAPSE_STATE.
	 */
	@Override
	public int getStorageCount() throws CameraException{
		return (int) getDevicePropDesc(PROP_TIMELAPSE_STATE).getNumericValue();
	}
}

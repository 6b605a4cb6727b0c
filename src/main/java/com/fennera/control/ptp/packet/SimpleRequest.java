package com.fennera.control.ptp.packet;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.net.SocketClient;
import com.fennera.control.ptp.util.DataUtil;

import java.io.IOException;

/**
 * An Operation_Request that sends data (data phase 2): the request, Start_Data with the length,
 * End_Data with the bytes, then the camera's Operation_Response.
 */
public class SimpleRequest extends CommandRequest {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public BytesResponse execute() throws CameraException {
        try {
            sendRequest();
            SocketClient.write(SocketClient.START_DATA, DataUtil.fromInt(transactionId), DataUtil.fromLong(data.length));
            SocketClient.write(SocketClient.END_DATA, DataUtil.fromInt(transactionId), data);
            return BytesResponse.of(SocketClient.read());
        } catch (IOException e) {
            throw new CameraException(e);
        }
    }
}

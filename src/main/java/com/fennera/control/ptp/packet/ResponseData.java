package com.fennera.control.ptp.packet;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.callback.TransferCallback;
import com.fennera.control.ptp.net.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The data phase the camera started with Start_Data. getData reads the Data packets up to
 * End_Data, telling the callback (if any) the progress, and then the Operation_Response.
 */
public class ResponseData {
    private final long totalLength;
    private TransferCallback transferCallback;
    private byte[] data;

    ResponseData(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setTransferCallback(TransferCallback transferCallback) {
        this.transferCallback = transferCallback;
    }

    public byte[] getData() throws CameraException {
        if (data != null) {
            return data;
        }
        try {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            while (true) {
                SocketClient.Packet packet = SocketClient.read();
                if (packet.type != SocketClient.DATA && packet.type != SocketClient.END_DATA) {
                    throw new CameraException("Unexpected packet type " + packet.type);
                }
                // Each Data/End_Data payload starts with the u32 transaction id.
                received.write(packet.payload, 4, packet.payload.length - 4);
                if (transferCallback != null) {
                    transferCallback.onProgress(received.size(), totalLength);
                }
                if (packet.type == SocketClient.END_DATA) {
                    break;
                }
            }
            BytesResponse.of(SocketClient.read());
            data = received.toByteArray();
            return data;
        } catch (IOException e) {
            throw new CameraException(e);
        }
    }
}

package com.fennera.control.ptp.packet;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.net.SocketClient;
import com.fennera.control.ptp.util.DataReader;

/**
 * An Operation_Response without its header: u16 response code, u32 transaction id, then the u32
 * parameters.
 */
public class BytesResponse {
    public static final int RESPONSE_OK = 0x2001;

    private final byte[] bytes;

    public BytesResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * A response code other than OK becomes a CameraException carrying that code.
     */
    static BytesResponse of(SocketClient.Packet packet) throws CameraException {
        if (packet.type != SocketClient.OPERATION_RESPONSE) {
            throw new CameraException("Unexpected packet type " + packet.type);
        }
        int code = new DataReader(packet.payload).u16();
        if (code != RESPONSE_OK) {
            throw new CameraException(String.format("Camera answered 0x%04X", code), code);
        }
        return new BytesResponse(packet.payload);
    }
}

/*
 * Builds one PTP/IP Operation_Request, sends it through SocketClient and reads the camera's first
 * answer. Callers set the code, transaction id, data phase and parameters, then call execute. It
 * returns a ResponseData, whose getData must be called next to drain the data phase, or an already
 * checked BytesResponse. Subclasses reuse sendRequest and the protected fields to add their own
 * phases.
 */
package com.fennera.control.ptp.packet;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.net.SocketClient;
import com.fennera.control.ptp.util.DataReader;
import com.fennera.control.ptp.util.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A PTP/IP Operation_Request: u32 data phase, u16 operation code, u32 transaction id and the
 * parameters set (up to five).
 */
public class CommandRequest {
    protected short operationCode;
    protected int transactionId;
    protected int dataPhase;
    /**
     * paramCount is one past the highest slot set, so setting only param3 sends params 1 and 2 as
     * 0.
     */
    private final int[] params = new int[5];
    private int paramCount;

    public void setOperationCode(short operationCode) {
        this.operationCode = operationCode;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public void setDataPhase(int dataPhase) {
        this.dataPhase = dataPhase;
    }

    public void setParam1(int param) {
        setParam(0, param);
    }

    public void setParam2(int param) {
        setParam(1, param);
    }

    public void setParam3(int param) {
        setParam(2, param);
    }

    public void setParam4(int param) {
        setParam(3, param);
    }

    public void setParam5(int param) {
        setParam(4, param);
    }

    private void setParam(int index, int param) {
        params[index] = param;
        paramCount = Math.max(paramCount, index + 1);
    }

    /**
     * Returns a ResponseData when the camera answers with data (Start_Data comes first), else the
     * BytesResponse of its Operation_Response.
     */
    public Object execute() throws CameraException {
        try {
            sendRequest();
            SocketClient.Packet packet = SocketClient.read();
            // The Start_Data payload is the u32 transaction id followed by the u64 total length,
            // hence the offset of 4.
            if (packet.type == SocketClient.START_DATA) {
                return new ResponseData(new DataReader(packet.payload, 4).u64());
            }
            return BytesResponse.of(packet);
        } catch (IOException e) {
            // Socket failures, read timeouts included, are wrapped so that callers only handle
            // CameraException.
            throw new CameraException(e);
        }
    }

    protected void sendRequest() throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.write(DataUtil.fromInt(dataPhase));
        request.write(DataUtil.fromShort(operationCode));
        request.write(DataUtil.fromInt(transactionId));
        // Example: one parameter gives a 14-byte body, 4 + 2 + 4 + 4.
        for (int i = 0; i < paramCount; i++) {
            request.write(DataUtil.fromInt(params[i]));
        }
        SocketClient.write(SocketClient.OPERATION_REQUEST, request.toByteArray());
    }
}

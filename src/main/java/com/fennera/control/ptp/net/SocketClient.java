/*
 * Holds one process-wide PTP/IP link in static fields. connect opens the command and event
 * sockets, runs both init handshakes and opens a session; disconnect closes everything and nulls
 * the fields. The public write and read then frame and unframe packets on the command socket for
 * the request classes, which call them in request-then-response order. All framing goes through
 * the private write/read pair, which add or strip the 8-byte length/type header. After its
 * handshake the event socket is never read again by this class, and each connect first drops any
 * earlier link.
 */
package com.fennera.control.ptp.net;

import com.fennera.control.CameraException;
import com.fennera.control.ptp.packet.CommandRequest;
import com.fennera.control.ptp.util.DataReader;
import com.fennera.control.ptp.util.DataUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The one PTP/IP connection of the process: a command socket and an event socket to the camera.
 * Every packet is little-endian and starts with a u32 length (header included) and a u32 type.
 */
public class SocketClient {
    /**
     * Packet type codes carried in the second header word; a packet whose type is not expected at
     * that point is rejected by the reading caller with a CameraException.
     */
    public static final int INIT_COMMAND_REQUEST = 1;
    public static final int INIT_COMMAND_ACK = 2;
    public static final int INIT_EVENT_REQUEST = 3;
    public static final int INIT_EVENT_ACK = 4;
    public static final int INIT_FAIL = 5;
    public static final int OPERATION_REQUEST = 6;
    public static final int OPERATION_RESPONSE = 7;
    public static final int START_DATA = 9;
    public static final int DATA = 10;
    public static final int END_DATA = 12;

    private static final int DEFAULT_PORT = 15740;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Applied to both sockets by open: a read waiting longer than this fails with a
     * SocketTimeoutException, which the request classes wrap in a CameraException.
     */
    private static final int READ_TIMEOUT_MS = 30000;
    /**
     * The one error code that connect tolerates from OpenSession, so connecting to a camera whose
     * session is still open succeeds.
     */
    private static final int RESPONSE_SESSION_ALREADY_OPEN = 0x201E;

    /**
     * Shared connection state, set by connect and cleared by disconnect; commandIn and commandOut
     * wrap commandSocket's streams and are nulled together with it.
     */
    private static Socket commandSocket;
    private static Socket eventSocket;
    private static DataInputStream commandIn;
    private static OutputStream commandOut;

    /**
     * One packet as read: its type and what follows the 8-byte header.
     */
    public static class Packet {
        public final int type;
        public final byte[] payload;

        Packet(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    /**
     * The camera's PTP/IP port: system property ogledai.theta.port, else the standard 15740.
     */
    private static int getPort() {
        // Integer.getInteger falls back to the default when the property is missing or not a valid
        // integer.
        return Integer.getInteger("ogledai.theta.port", DEFAULT_PORT);
    }

    public static synchronized boolean isConnected() {
        // False before the first connect and after disconnect, because disconnect nulls the
        // socket.
        return commandSocket != null && !commandSocket.isClosed();
    }

    /**
     * Init_Command_Request/Ack on the command socket, Init_Event_Request/Ack on the event socket,
     * then OpenSession, so the camera takes the operations that follow.
     */
    public static synchronized void connect(String ip) throws IOException, CameraException {
        // Closing any earlier link first keeps the static fields describing one connection and
        // leaves no old sockets open.
        disconnect();
        try {
            commandSocket = open(ip);
            commandIn = new DataInputStream(new BufferedInputStream(commandSocket.getInputStream()));
            commandOut = commandSocket.getOutputStream();
            // A fresh random GUID per connect identifies this client; the 16 bytes are the UUID's
            // two longs in ByteBuffer's default big-endian order.
            UUID uuid = UUID.randomUUID();
            byte[] guid = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits()).array();
            // The name carries its own NUL character, so the eight characters encode to 16 bytes.
            byte[] name = "Android\0".getBytes(StandardCharsets.UTF_16LE);
            // The body is GUID, name, then a u32 value, so the packet length is 8 + 16 + 16 + 4 =
            // 44 bytes.
            write(commandOut, INIT_COMMAND_REQUEST, guid, name, DataUtil.fromInt(0x00010000));
            Packet ack = read(commandIn);
            // Init_Fail carries a u32 reason, which goes into the exception message.
            if (ack.type == INIT_FAIL) {
                throw new CameraException("Camera refused the connection, reason " + new DataReader(ack.payload).u32());
            }
            if (ack.type != INIT_COMMAND_ACK) {
                throw new CameraException("Unexpected packet type " + ack.type);
            }
            // The first u32 of the ack is the connection number, which the event socket must send
            // back in Init_Event_Request.
            int connectionNumber = new DataReader(ack.payload).u32();

            eventSocket = open(ip);
            // This stream is local and serves only the handshake read below.
            DataInputStream eventIn = new DataInputStream(eventSocket.getInputStream());
            write(eventSocket.getOutputStream(), INIT_EVENT_REQUEST, DataUtil.fromInt(connectionNumber));
            Packet eventAck = read(eventIn);
            if (eventAck.type != INIT_EVENT_ACK) {
                throw new CameraException("Camera refused the event connection");
            }

            // OpenSession on transaction 0 with session id 1 as its only parameter.
            CommandRequest openSession = new CommandRequest();
            openSession.setOperationCode((short) 0x1002);
            openSession.setTransactionId(0);
            openSession.setDataPhase(1);
            openSession.setParam1(1);
            try {
                openSession.execute();
            } catch (CameraException e) {
                // Any other error code propagates, and the catch below then closes the sockets.
                if (e.getErrorCode() != RESPONSE_SESSION_ALREADY_OPEN) {
                    throw e;
                }
            }
        } catch (IOException | CameraException | RuntimeException e) {
            // Any failure mid-handshake, unchecked ones included, closes the sockets opened so far
            // so that isConnected reports false, then rethrows the original exception.
            disconnect();
            throw e;
        }
    }

    /**
     * Closes both sockets at once; no CloseSession is sent.
     */
    public static synchronized void disconnect() {
        // close skips null and ignores errors, so disconnect never throws, even when nothing is
        // open.
        close(eventSocket);
        close(commandSocket);
        eventSocket = null;
        commandSocket = null;
        commandIn = null;
        commandOut = null;
    }

    /**
     * Sends one packet on the command socket: the header, then the parts in order.
     */
    public static void write(int type, byte[]... parts) throws IOException {
        // Fails before connect or after disconnect, when commandOut would be null.
        if (!isConnected()) {
            throw new IOException("Socket hasn't connected");
        }
        write(commandOut, type, parts);
    }

    /**
     * Reads the next packet of the command socket.
     */
    public static Packet read() throws IOException {
        if (!isConnected()) {
            throw new IOException("Socket hasn't connected");
        }
        return read(commandIn);
    }

    private static Socket open(String ip) throws IOException {
        Socket socket = new Socket();
        // Connecting waits at most CONNECT_TIMEOUT_MS; TCP_NODELAY sends small request packets at
        // once instead of holding them to merge with later data.
        socket.connect(new InetSocketAddress(ip, getPort()), CONNECT_TIMEOUT_MS);
        socket.setSoTimeout(READ_TIMEOUT_MS);
        socket.setTcpNoDelay(true);
        return socket;
    }

    private static void write(OutputStream out, int type, byte[]... parts) throws IOException {
        // The whole packet is built in memory and sent with one write. Example: type 6 with a
        // 10-byte body gives length 18, header bytes 12 00 00 00 06 00 00 00.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int length = 8;
        for (byte[] part : parts) {
            length += part.length;
        }
        packet.write(DataUtil.fromInt(length));
        packet.write(DataUtil.fromInt(type));
        for (byte[] part : parts) {
            packet.write(part);
        }
        out.write(packet.toByteArray());
        out.flush();
    }

    private static Packet read(DataInputStream in) throws IOException {
        byte[] header = new byte[8];
        in.readFully(header);
        // The header is read little-endian whatever the platform's byte order.
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int length = buffer.getInt();
        int type = buffer.getInt();
        // A length under 8 cannot cover the header and would give a negative array size below;
        // exactly 8 gives an empty payload.
        if (length < 8) {
            throw new IOException("Bad packet length " + length);
        }
        byte[] payload = new byte[length - 8];
        // readFully blocks until the whole payload arrives, or throws EOFException if the stream
        // ends first.
        in.readFully(payload);
        return new Packet(type, payload);
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Closing anyway.
            }
        }
    }
}

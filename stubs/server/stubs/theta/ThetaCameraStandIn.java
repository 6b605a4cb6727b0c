/*
 * Command and event connections each run on their own daemon thread, and operate runs under the
 * instance lock, so only one connection at a time reads or changes the object, date and property
 * maps.
 */
package stubs.theta;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the 360-degree camera that the app reaches over its Wi-Fi: a PTP/IP responder
 * (CIPA DC-005, PTP ISO 15740) on a port of this machine. It takes the command and event
 * connections, and answers the operations CameraControl sends: device info, storage ids and info,
 * property descriptions and values (the battery level is property 0x5001), property writes,
 * capture, object handles, object info, objects, thumbnails and resized images. Each capture
 * draws a new 2048x1024 JPEG and keeps it as an object; free space shrinks with every picture.
 * With setRefusing(true) it answers each connection with Init_Fail.
 *
 * Run alone: java stubs.theta.ThetaCameraStandIn [port] (0 = a free one; default 15740).
 */
public class ThetaCameraStandIn {
    public static final int STORAGE_ID = 0x00010001;
    public static final String MANUFACTURER = "Stand-in";
    public static final String MODEL = "360 camera stand-in";
    public static final String SERIAL = "SN00000001";

    private static final int WIDTH = 2048;
    private static final int HEIGHT = 1024;
    private static final int CAPACITY_IMAGES = 250;
    private static final long CAPACITY_BYTES = 4L << 30;
    private static final int CHUNK = 64 * 1024;

    private static final int OK = 0x2001;
    private static final int INVALID_STORAGE_ID = 0x2008;
    private static final int INVALID_OBJECT_HANDLE = 0x2009;
    private static final int DEVICE_PROP_NOT_SUPPORTED = 0x200A;
    private static final int PROP_BATTERY_LEVEL = 0x5001;

    private final ServerSocket serverSocket;
    private final List<Socket> sockets = new ArrayList<Socket>();
    private final Map<Integer, byte[]> objects = new LinkedHashMap<Integer, byte[]>();
    private final Map<Integer, Date> captureDates = new HashMap<Integer, Date>();
    private final Map<Integer, byte[]> properties = new HashMap<Integer, byte[]>();
    private int nextHandle = 1;
    private int connections;
    private volatile boolean refusing;

    private ThetaCameraStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        properties.put(PROP_BATTERY_LEVEL, new byte[]{67});
        properties.put(0x5005, le(0x0002, 2));
        properties.put(0x500F, le(100, 2));
        properties.put(0xD00F, le(0, 8));
    }

    public static ThetaCameraStandIn start(int port) throws IOException {
        final ThetaCameraStandIn camera = new ThetaCameraStandIn(port);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                camera.acceptLoop();
            }
        }, "camera-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return camera;
    }

    public static void main(String[] args) throws Exception {
        ThetaCameraStandIn camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 15740);
        System.out.println("127.0.0.1:" + camera.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        closeQuietly(serverSocket);
        synchronized (sockets) {
            for (Socket socket : sockets) {
                closeQuietly(socket);
            }
            sockets.clear();
        }
    }

    /**
     * True: every Init_Command_Request is answered with Init_Fail.
     */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public synchronized void setBatteryLevel(int percent) {
        properties.put(PROP_BATTERY_LEVEL, new byte[]{(byte) percent});
    }

    public synchronized int freeImages() {
        return CAPACITY_IMAGES - objects.size();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread handler = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "camera-stand-in-connection");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // Closed by stop().
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Packet first = Packet.read(in);
            if (first.type == 1) {
                if (refusing) {
                    Packet.write(out, 5, new Writer().u32(1).bytes());
                    return;
                }
                int number;
                synchronized (this) {
                    number = ++connections;
                }
                byte[] name = (MODEL + "\0").getBytes(StandardCharsets.UTF_16LE);
                Packet.write(out, 2, new Writer().u32(number).raw(new byte[16]).raw(name).u32(0x00010000).bytes());
                while (true) {
                    answer(Packet.read(in), in, out);
                }
            } else if (first.type == 3) {
                Packet.write(out, 4, new byte[0]);
                // The event connection stays idle until the app closes it.
                while (in.read() >= 0) {
                    continue;
                }
            }
        } catch (IOException e) {
            // The app closed the connection.
        } finally {
            closeQuietly(socket);
        }
    }

    private void answer(Packet request, DataInputStream in, OutputStream out) throws IOException {
        if (request.type != 6) {
            throw new IOException("Expected Operation_Request, got " + request.type);
        }
        Reader reader = new Reader(request.payload);
        int dataPhase = reader.u32();
        int operation = reader.u16();
        int transactionId = reader.u32();
        int[] params = new int[Math.max(0, (request.payload.length - 10) / 4)];
        for (int i = 0; i < params.length; i++) {
            params[i] = reader.u32();
        }
        byte[] received = null;
        if (dataPhase == 2) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            Packet packet = Packet.read(in);
            while (packet.type == 9 || packet.type == 10 || packet.type == 12) {
                if (packet.type != 9) {
                    data.write(packet.payload, 4, packet.payload.length - 4);
                }
                if (packet.type == 12) {
                    break;
                }
                packet = Packet.read(in);
            }
            received = data.toByteArray();
        }
        Reply reply;
        synchronized (this) {
            reply = operate(operation, params, received);
        }
        if (reply.data != null) {
            Packet.write(out, 9, new Writer().u32(transactionId).u64(reply.data.length).bytes());
            int offset = 0;
            do {
                int length = Math.min(CHUNK, reply.data.length - offset);
                boolean last = offset + length == reply.data.length;
                Writer chunk = new Writer().u32(transactionId);
                chunk.out.write(reply.data, offset, length);
                Packet.write(out, last ? 12 : 10, chunk.bytes());
                offset += length;
            } while (offset < reply.data.length);
        }
        Writer response = new Writer().u16(reply.code).u32(transactionId);
        for (int param : reply.params) {
            response.u32(param);
        }
        Packet.write(out, 7, response.bytes());
    }

    private Reply operate(int operation, int[] p, byte[] received) throws IOException {
        switch (operation) {
            case 0x1001:
                return Reply.data(deviceInfo());
            case 0x1004:
                return Reply.data(new Writer().u32(1).u32(STORAGE_ID).bytes());
            case 0x1005:
                return param(p, 0) == STORAGE_ID ? Reply.data(storageInfo()) : new Reply(INVALID_STORAGE_ID);
            case 0x1006:
                return new Reply(OK, objects.size());
            // The storage id, format and association parameters are ignored and every held handle
            // is listed, while PTP filters the list by them; GetNumObjects above ignores them the
            // same way.
            case 0x1007: {
                Writer handles = new Writer().u32(objects.size());
                for (int handle : objects.keySet()) {
                    handles.u32(handle);
                }
                return Reply.data(handles.bytes());
            }
            case 0x1008:
            case 0x1009:
            case 0x100A:
            case 0x1022: {
                int handle = param(p, 0);
                byte[] jpeg = objects.get(handle);
                if (jpeg == null) {
                    return new Reply(INVALID_OBJECT_HANDLE);
                }
                if (operation == 0x1008) {
                    return Reply.data(objectInfo(handle, jpeg));
                } else if (operation == 0x1009) {
                    return Reply.data(jpeg);
                } else if (operation == 0x100A) {
                    return Reply.data(resize(jpeg, 160, 80));
                }
                return Reply.data(resize(jpeg, param(p, 1), param(p, 2)));
            }
            // The picture is drawn and stored before the OK reply, and nothing is sent on the
            // event connection, whereas a PTP camera announces the new object with ObjectAdded and
            // CaptureComplete events; handles count up from 1 and are never reused.
            case 0x100E: {
                int handle = nextHandle++;
                objects.put(handle, picture(handle, WIDTH, HEIGHT));
                captureDates.put(handle, new Date());
                return new Reply(OK);
            }
            case 0x1014:
            case 0x1015: {
                byte[] value = properties.get(param(p, 0));
                if (value == null) {
                    return new Reply(DEVICE_PROP_NOT_SUPPORTED);
                }
                return Reply.data(operation == 0x1015 ? value : propDesc(param(p, 0), value));
            }
            // Any property code is written and a value of any length kept, even the battery level
            // that propDesc reports as get-only, and a new code then also shows in deviceInfo; a
            // PTP device answers Access_Denied for a read-only property and rejects a value of the
            // wrong type.
            case 0x1016:
                properties.put(param(p, 0), received != null ? received : new byte[0]);
                return new Reply(OK);
            // No session is tracked and unknown codes get OK, where a PTP responder answers
            // Operation_Not_Supported and refuses operations sent before OpenSession with
            // Session_Not_Open.
            default:
                // OpenSession, CloseSession and whatever else: accepted.
                return new Reply(OK);
        }
    }

    private static int param(int[] params, int index) {
        return index < params.length ? params[index] : 0;
    }

    private byte[] deviceInfo() {
        Writer info = new Writer().u16(100).u32(0).u16(100).str("").u16(0);
        int[] operations = {0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1006, 0x1007, 0x1008, 0x1009, 0x100A,
                0x100E, 0x1014, 0x1015, 0x1016, 0x1022};
        info.u32(operations.length);
        for (int operation : operations) {
            info.u16(operation);
        }
        info.u32(0);
        info.u32(properties.size());
        for (int property : properties.keySet()) {
            info.u16(property);
        }
        info.u32(1).u16(0x3801).u32(1).u16(0x3801);
        return info.str(MANUFACTURER).str(MODEL).str("1.0").str(SERIAL).bytes();
    }

    private byte[] storageInfo() {
        long used = 0;
        for (byte[] jpeg : objects.values()) {
            used += jpeg.length;
        }
        return new Writer().u16(0x0003).u16(0x0002).u16(0x0000).u64(CAPACITY_BYTES).u64(CAPACITY_BYTES - used)
                .u32(freeImages()).str("Internal memory").str("").bytes();
    }

    private byte[] objectInfo(int handle, byte[] jpeg) {
        String date = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(captureDates.get(handle));
        return new Writer().u32(STORAGE_ID).u16(0x3801).u16(0).u32(jpeg.length).u16(0x3801).u32(0).u32(160).u32(80)
                .u32(WIDTH).u32(HEIGHT).u32(24).u32(0).u16(0).u32(0).u32(0)
                .str(String.format(Locale.US, "R%07d.JPG", handle)).str(date).str(date).str("").bytes();
    }

    /**
     * code, datatype (by the value's length: 1 UINT8, 2 UINT16, 4 UINT32, 8 UINT64, odd STR),
     * get/set, default = current, no form.
     */
    private static byte[] propDesc(int code, byte[] value) {
        int type = value.length == 1 ? 0x0002 : value.length == 2 ? 0x0004 : value.length == 4 ? 0x0006
                : value.length == 8 ? 0x0008 : 0xFFFF;
        return new Writer().u16(code).u16(type).u8(code == PROP_BATTERY_LEVEL ? 0 : 1).raw(value).raw(value).u8(0)
                .bytes();
    }

    /**
     * A scene of sky and ground, its sun placed and the ground coloured by the capture number.
     */
    private static byte[] picture(int number, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(60, 120, 220), 0, height / 2f, new Color(200, 225, 250)));
        g.fillRect(0, 0, width, height / 2);
        g.setColor(new Color(60 + (number * 47) % 140, 130, 60));
        g.fillRect(0, height / 2, width, height - height / 2);
        g.setColor(new Color(250, 210, 60));
        int sun = height / 8;
        g.fillOval((number * 331) % (width - sun), height / 8, sun, sun);
        g.dispose();
        return encode(image);
    }

    private static byte[] resize(byte[] jpeg, int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            return jpeg;
        }
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(jpeg));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(original, 0, 0, width, height, null);
        g.dispose();
        return encode(image);
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] le(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Closing anyway.
        }
    }

    private static class Reply {
        final int code;
        final int[] params;
        byte[] data;

        Reply(int code, int... params) {
            this.code = code;
            this.params = params;
        }

        static Reply data(byte[] data) {
            Reply reply = new Reply(OK);
            reply.data = data;
            return reply;
        }
    }

    /**
     * One PTP/IP packet: u32 length (header included), u32 type, payload.
     */
    private static class Packet {
        final int type;
        final byte[] payload;

        Packet(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        static Packet read(DataInputStream in) throws IOException {
            byte[] header = new byte[8];
            in.readFully(header);
            Reader reader = new Reader(header);
            int length = reader.u32();
            int type = reader.u32();
            if (length < 8) {
                throw new IOException("Bad packet length " + length);
            }
            byte[] payload = new byte[length - 8];
            in.readFully(payload);
            return new Packet(type, payload);
        }

        static void write(OutputStream out, int type, byte[] payload) throws IOException {
            out.write(new Writer().u32(8 + payload.length).u32(type).raw(payload).bytes());
            out.flush();
        }
    }

    private static class Reader {
        private final byte[] data;
        private int position;

        Reader(byte[] data) {
            this.data = data;
        }

        int u16() {
            return (int) read(2);
        }

        int u32() {
            return (int) read(4);
        }

        private long read(int size) {
            long value = 0;
            for (int i = 0; i < size && position + i < data.length; i++) {
                value |= (long) (data[position + i] & 0xFF) << (8 * i);
            }
            position += size;
            return value;
        }
    }

    private static class Writer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer u8(int value) {
            return raw(le(value, 1));
        }

        Writer u16(int value) {
            return raw(le(value, 2));
        }

        Writer u32(long value) {
            return raw(le(value, 4));
        }

        Writer u64(long value) {
            return raw(le(value, 8));
        }

        /**
         * A PTP string: u8 count with the closing NUL, UTF-16LE, 0x0000; empty = a single 0.
         */
        Writer str(String value) {
            if (value.isEmpty()) {
                return u8(0);
            }
            u8(value.length() + 1);
            raw(value.getBytes(StandardCharsets.UTF_16LE));
            return u16(0);
        }

        Writer raw(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}

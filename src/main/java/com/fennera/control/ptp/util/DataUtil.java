package com.fennera.control.ptp.util;

import java.nio.charset.StandardCharsets;

/**
 * Encodes values the way PTP sends them: little-endian integers, and strings as a u8 count of
 * UTF-16 units (the closing NUL counted) followed by the UTF-16LE units and a 0x0000.
 */
public class DataUtil {

    public static byte[] fromByte(byte value) {
        return new byte[]{value};
    }

    public static byte[] fromShort(short value) {
        return fromLong(value, 2);
    }

    public static byte[] fromInt(int value) {
        return fromLong(value, 4);
    }

    public static byte[] fromLong(long value) {
        return fromLong(value, 8);
    }

    /**
     * An empty string is the single byte 0.
     */
    public static byte[] fromString(String value) {
        if (value == null || value.isEmpty()) {
            return new byte[]{0};
        }
        byte[] units = value.getBytes(StandardCharsets.UTF_16LE);
        byte[] bytes = new byte[1 + units.length + 2];
        bytes[0] = (byte) (value.length() + 1);
        System.arraycopy(units, 0, bytes, 1, units.length);
        return bytes;
    }

    private static byte[] fromLong(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}

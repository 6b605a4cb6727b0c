package com.fennera.control.ptp.util;

/**
 * Reads a PTP dataset front to back. Null or too short data reads as zeros and empty strings, so a
 * packet class built from null holds only empty values.
 */
public class DataReader {
    private final byte[] data;
    private int position;

    public DataReader(byte[] data) {
        this(data, 0);
    }

    public DataReader(byte[] data, int offset) {
        this.data = data != null ? data : new byte[0];
        this.position = offset;
    }

    public int u8() {
        return (int) unsigned(1);
    }

    public int u16() {
        return (int) unsigned(2);
    }

    public int u32() {
        return (int) unsigned(4);
    }

    public long u64() {
        return unsigned(8);
    }

    /**
     * A signed value of 1, 2, 4 or 8 bytes.
     */
    public long signed(int size) {
        int shift = 64 - 8 * size;
        return (unsigned(size) << shift) >> shift;
    }

    public void skip(int size) {
        position += size;
    }

    /**
     * A PTP string; the closing NUL is dropped.
     */
    public String string() {
        int count = u8();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = (char) u16();
            if (c != 0 || i < count - 1) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * A u32 count, then that many elements of elementSize bytes, each read unsigned.
     */
    public long[] array(int elementSize) {
        int count = u32();
        // A count past the end of the data is cut to what the data holds.
        count = (int) Math.max(0, Math.min(count & 0xFFFFFFFFL, (data.length - position) / elementSize));
        long[] values = new long[count];
        for (int i = 0; i < count; i++) {
            values[i] = unsigned(elementSize);
        }
        return values;
    }

    public int[] intArray(int elementSize) {
        long[] values = array(elementSize);
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ints[i] = (int) values[i];
        }
        return ints;
    }

    /**
     * An unsigned value of 1, 2, 4 or 8 bytes (8 bytes: the raw 64 bits).
     */
    public long unsigned(int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            int index = position + i;
            if (index >= 0 && index < data.length) {
                value |= (long) (data[index] & 0xFF) << (8 * i);
            }
        }
        position += size;
        return value;
    }
}

package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

/**
 * The ObjectInfo dataset: fifteen numeric fields, then four strings.
 */
public class ListResponse {
    private static final int[] SIZES = {4, 2, 2, 4, 2, 4, 4, 4, 4, 4, 4, 4, 2, 4, 4};

    private final int[] values = new int[SIZES.length];
    private final String[] strings = new String[4];

    public ListResponse(byte[] data) {
        DataReader reader = new DataReader(data);
        for (int i = 0; i < SIZES.length; i++) {
            values[i] = SIZES[i] == 2 ? reader.u16() : reader.u32();
        }
        for (int i = 0; i < strings.length; i++) {
            strings[i] = reader.string();
        }
    }

    /** Storage id. */
    public int a() {
        return values[0];
    }

    /** Object format. */
    public int b() {
        return values[1];
    }

    /** Protection status. */
    public int c() {
        return values[2];
    }

    /** Compressed size. */
    public int d() {
        return values[3];
    }

    /** Thumb format. */
    public int e() {
        return values[4];
    }

    /** Thumb compressed size. */
    public int f() {
        return values[5];
    }

    /** Thumb width. */
    public int g() {
        return values[6];
    }

    /** Thumb height. */
    public int h() {
        return values[7];
    }

    /** Image width. */
    public int i() {
        return values[8];
    }

    /** Image height. */
    public int j() {
        return values[9];
    }

    /** Image bit depth. */
    public int k() {
        return values[10];
    }

    /** Parent object. */
    public int l() {
        return values[11];
    }

    /** Association type. */
    public int m() {
        return values[12];
    }

    /** Association description. */
    public int n() {
        return values[13];
    }

    /** Sequence number. */
    public int o() {
        return values[14];
    }

    /** Filename. */
    public String p() {
        return strings[0];
    }

    /** Capture date. */
    public String q() {
        return strings[1];
    }

    /** Modification date. */
    public String r() {
        return strings[2];
    }

    /** Keywords. */
    public String s() {
        return strings[3];
    }
}

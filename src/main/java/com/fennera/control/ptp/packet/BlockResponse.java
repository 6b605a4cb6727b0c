package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

/**
 * The ObjectHandles dataset: a u32 array of object handles, oldest first.
 */
public class BlockResponse {
    private final int[] handles;

    public BlockResponse(byte[] data) {
        handles = new DataReader(data).intArray(4);
    }

    /** Number of handles. */
    public int a() {
        return handles.length;
    }

    /** The handle at index. */
    public int a(int index) {
        return handles[index];
    }
}

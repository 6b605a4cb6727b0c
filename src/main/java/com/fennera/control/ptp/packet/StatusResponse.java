package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

/**
 * The StorageIDs dataset: a u32 array of storage ids.
 */
public class StatusResponse {
    private final int[] storageIds;

    public StatusResponse(byte[] data) {
        storageIds = new DataReader(data).intArray(4);
    }

    /** Number of storage ids. */
    public int a() {
        return storageIds.length;
    }

    /** The storage id at index. */
    public int a(int index) {
        return storageIds[index];
    }
}

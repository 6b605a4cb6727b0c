/*
 * Parses a StorageInfo dataset front to back with one DataReader and exposes each field through a
 * one-letter getter; missing bytes read as zeros and empty strings.
 */
package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

/**
 * The StorageInfo dataset.
 */
public class InfoResponse {
    private final int storageType;
    private final int filesystemType;
    private final int accessCapability;
    private final long maxCapacity;
    private final long freeSpaceInBytes;
    private final int freeSpaceInImages;
    private final String storageDescription;
    private final String volumeLabel;

    public InfoResponse(byte[] data) {
        DataReader reader = new DataReader(data);
        storageType = reader.u16();
        filesystemType = reader.u16();
        accessCapability = reader.u16();
        // Both capacities are u64 held as long; the raw 64 bits are kept, so a value above
        // Long.MAX_VALUE shows as negative.
        maxCapacity = reader.u64();
        freeSpaceInBytes = reader.u64();
        // A u32 held in an int: values above 0x7FFFFFFF show as negative.
        freeSpaceInImages = reader.u32();
        // The strings are length-prefixed, so the label starts after however many units the
        // description used.
        storageDescription = reader.string();
        volumeLabel = reader.string();
    }

    /** Storage type. */
    public int a() {
        return storageType;
    }

    /** Filesystem type. */
    public int b() {
        return filesystemType;
    }

    /** Access capability. */
    public int c() {
        return accessCapability;
    }

    /** Max capacity in bytes. */
    public long d() {
        return maxCapacity;
    }

    /** Free space in bytes. */
    public long e() {
        return freeSpaceInBytes;
    }

    /** Free space in images. */
    public int f() {
        return freeSpaceInImages;
    }

    /** Storage description. */
    public String g() {
        return storageDescription;
    }

    /** Volume label. */
    public String h() {
        return volumeLabel;
    }
}

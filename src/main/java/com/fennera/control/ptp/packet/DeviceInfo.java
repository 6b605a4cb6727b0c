/*
 * Parses a DeviceInfo dataset in a single constructor pass and exposes each field through a
 * one-letter getter. Fields are read strictly in dataset order, because DataReader keeps one
 * running position and every read advances it. Null or short data gives zeros, empty strings and
 * empty arrays instead of an exception.
 */
package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

/**
 * The DeviceInfo dataset, its fields in the order they are sent.
 */
public class DeviceInfo {
    private final int standardVersion;
    private final int vendorExtensionId;
    private final int vendorExtensionVersion;
    private final String vendorExtensionDesc;
    private final int functionalMode;
    private final int[] operationsSupported;
    private final int[] eventsSupported;
    private final int[] devicePropertiesSupported;
    private final int[] captureFormats;
    private final int[] imageFormats;
    private final String manufacturer;
    private final String model;
    private final String deviceVersion;
    private final String serialNumber;

    public DeviceInfo(byte[] data) {
        // The order of the reads below is the wire layout; moving or dropping one read shifts
        // every later field.
        DataReader reader = new DataReader(data);
        standardVersion = reader.u16();
        vendorExtensionId = reader.u32();
        vendorExtensionVersion = reader.u16();
        // Strings and arrays carry their own length prefixes, so the offset of every field after
        // this one depends on the data.
        vendorExtensionDesc = reader.string();
        functionalMode = reader.u16();
        // Each list is a u32 count followed by u16 codes; they are read unsigned, so a code such
        // as 0x9001 stays positive as an int.
        operationsSupported = reader.intArray(2);
        eventsSupported = reader.intArray(2);
        devicePropertiesSupported = reader.intArray(2);
        captureFormats = reader.intArray(2);
        imageFormats = reader.intArray(2);
        // The four strings close the dataset; a string whose count byte is 0 reads as empty.
        manufacturer = reader.string();
        model = reader.string();
        deviceVersion = reader.string();
        serialNumber = reader.string();
    }

    /** Standard version. */
    public int a() {
        return standardVersion;
    }

    /** Vendor extension id. */
    public int b() {
        return vendorExtensionId;
    }

    /** Vendor extension version. */
    public int c() {
        return vendorExtensionVersion;
    }

    /** Vendor extension description. */
    public String d() {
        return vendorExtensionDesc;
    }

    /** Functional mode. */
    public int e() {
        return functionalMode;
    }

    /** Operations supported. */
    public int[] f() {
        // The parsed array itself is returned, not a copy, so writing into it changes this object.
        return operationsSupported;
    }

    /** Events supported. */
    public int[] g() {
        return eventsSupported;
    }

    /** Device properties supported. */
    public int[] h() {
        return devicePropertiesSupported;
    }

    /** Capture formats. */
    public int[] i() {
        return captureFormats;
    }

    /** Image formats. */
    public int[] j() {
        return imageFormats;
    }

    /** Manufacturer. */
    public String k() {
        return manufacturer;
    }

    /** Model. */
    public String l() {
        return model;
    }

    /** Device version. */
    public String m() {
        return deviceVersion;
    }

    /** Serial number. */
    public String n() {
        return serialNumber;
    }
}

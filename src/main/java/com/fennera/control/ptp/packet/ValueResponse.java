package com.fennera.control.ptp.packet;

import com.fennera.control.ptp.util.DataReader;

import java.util.ArrayList;

/**
 * The DevicePropDesc dataset: property code, datatype, get/set, default and current value, form
 * flag, then a range (min, max, step) or an enumeration. A string property keeps its values as
 * strings; a numeric one as numbers.
 */
public class ValueResponse {
    private static final int TYPE_STRING = 0xFFFF;
    private static final int FORM_RANGE = 1;
    private static final int FORM_ENUM = 2;

    private final short propertyCode;
    private final short dataType;
    private final byte getSet;
    private long defaultNumeric;
    private String defaultString = "";
    private long currentNumeric;
    private String currentString = "";
    private final byte formFlag;
    private long minimum;
    private long maximum;
    private long step;
    private short enumCount;
    private final ArrayList<Long> enumValues = new ArrayList<Long>();
    private final ArrayList<String> enumStrings = new ArrayList<String>();

    public ValueResponse(byte[] data) {
        DataReader reader = new DataReader(data);
        propertyCode = (short) reader.u16();
        dataType = (short) reader.u16();
        getSet = (byte) reader.u8();
        if (isString()) {
            defaultString = reader.string();
            currentString = reader.string();
        } else {
            defaultNumeric = readValue(reader);
            currentNumeric = readValue(reader);
        }
        formFlag = (byte) reader.u8();
        if (formFlag == FORM_RANGE) {
            minimum = readValue(reader);
            maximum = readValue(reader);
            step = readValue(reader);
        } else if (formFlag == FORM_ENUM) {
            enumCount = (short) reader.u16();
            for (int i = 0; i < (enumCount & 0xFFFF); i++) {
                if (isString()) {
                    enumStrings.add(reader.string());
                    enumValues.add(0L);
                } else {
                    enumValues.add(readValue(reader));
                }
            }
        }
    }

    private boolean isString() {
        return (dataType & 0xFFFF) == TYPE_STRING;
    }

    /**
     * One value of the datatype. A string reads as 0; an array is skipped and reads as 0.
     */
    private long readValue(DataReader reader) {
        int type = dataType & 0xFFFF;
        if (type == TYPE_STRING) {
            reader.string();
            return 0;
        }
        int size = sizeOf(type & 0x0FFF);
        if ((type & 0x4000) != 0) {
            reader.array(size);
            return 0;
        }
        switch (type) {
            case 0x0001:
            case 0x0003:
            case 0x0005:
            case 0x0007:
                return reader.signed(size);
            case 0x0009:
            case 0x000A:
                // 128-bit values: the low 64 bits.
                long low = reader.u64();
                reader.skip(8);
                return low;
            default:
                return reader.unsigned(size);
        }
    }

    private static int sizeOf(int type) {
        switch (type) {
            case 0x0001:
            case 0x0002:
                return 1;
            case 0x0003:
            case 0x0004:
                return 2;
            case 0x0005:
            case 0x0006:
                return 4;
            case 0x0007:
            case 0x0008:
                return 8;
            default:
                return 16;
        }
    }

    public long getNumericValue() {
        return f();
    }

    public String getStringValue() {
        return g();
    }

    /** The enumeration value at index. */
    public long a(int index) {
        return enumValues.get(index);
    }

    /** Property code. */
    public short a() {
        return propertyCode;
    }

    /** Datatype. */
    public short b() {
        return dataType;
    }

    /** Get/set: 0 read only, 1 settable. */
    public byte c() {
        return getSet;
    }

    /** Default value, numeric. */
    public long d() {
        return defaultNumeric;
    }

    /** Default value, string. */
    public String e() {
        return defaultString;
    }

    /** Current value, numeric. */
    public long f() {
        return currentNumeric;
    }

    /** Current value, string. */
    public String g() {
        return currentString;
    }

    /** Form flag: 0 none, 1 range, 2 enumeration. */
    public byte h() {
        return formFlag;
    }

    /** Range minimum. */
    public long i() {
        return minimum;
    }

    /** Range maximum. */
    public long j() {
        return maximum;
    }

    /** Range step. */
    public long k() {
        return step;
    }

    /** Number of enumeration values. */
    public short l() {
        return enumCount;
    }

    /** Enumeration values. */
    public ArrayList<Long> m() {
        return enumValues;
    }

    /** Enumeration values, string. */
    public ArrayList<String> n() {
        return enumStrings;
    }
}

package com.fennera.control.ptp.value;

/**
 * ISO speed, property 0x500F (ExposureIndex), u16.
 */
public enum IsoSpeed {
    ISO100((short) 100),
    AUTO((short) 0xFFFF);

    private final short code;

    IsoSpeed(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    /**
     * Null when no constant has this code.
     */
    public static IsoSpeed fromCode(short code) {
        for (IsoSpeed value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}

package com.fennera.control.ptp.value;

/**
 * White balance, property 0x5005, u16 (0x0002 = automatic).
 */
public enum WhiteBalance {
    AUTO((short) 0x0002);

    private final short code;

    WhiteBalance(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    /**
     * Null when no constant has this code.
     */
    public static WhiteBalance fromCode(short code) {
        for (WhiteBalance value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}

package com.fennera.control.ptp.value;

/**
 * Shutter speed, property 0xD00F, u64: the exposure time as a fraction, numerator in the low 32
 * bits and denominator in the high 32 bits; 0 = automatic. SPEED10_75 is 10/75 s (1/7.5 s).
 */
public enum ShutterSpeed {
    AUTO(0, 0),
    SPEED10_75(10, 75);

    private final long code;

    ShutterSpeed(int numerator, int denominator) {
        this.code = ((long) denominator << 32) | numerator;
    }

    public long getCode() {
        return code;
    }

    /**
     * Null when no constant has this code.
     */
    public static ShutterSpeed fromCode(long code) {
        for (ShutterSpeed value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}

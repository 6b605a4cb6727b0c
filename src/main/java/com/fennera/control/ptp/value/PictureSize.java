package com.fennera.control.ptp.value;

/**
 * Battery level, property 0x5001 (BatteryLevel), in the steps the camera reports; the value is
 * the percentage.
 */
public enum PictureSize {
    EMPTY(0),
    LOW(33),
    HALF(67),
    FULL(100);

    private final int value;

    PictureSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int a() {
        return value;
    }

    /**
     * The raw value of property 0x5001: the highest step at or below it, EMPTY below all.
     */
    public static PictureSize fromCode(short code) {
        PictureSize level = EMPTY;
        for (PictureSize value : values()) {
            if (value.value <= code) {
                level = value;
            }
        }
        return level;
    }

    /**
     * The step of a stored getValue(); never null.
     */
    public static PictureSize fromValue(short value) {
        return fromCode(value);
    }
}

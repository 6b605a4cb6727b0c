/*
 * Maps share services to stable integer codes and display names.
 */
package com.valrario.sharing;

public enum ShareType {
    Unknown(0),
    Facebook(1),
    Twitter(2),
    GooglePlus(3);

    private final int value;

    private ShareType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1, 2 or 3 maps to Unknown; for example, fromValue(0) and fromValue(7)
     * both return Unknown.
     */
    public static ShareType fromValue(int value) {

        if (value == 1) {
            return Facebook;
        } else if (value == 2) {
            return Twitter;
        } else if (value == 3) {
            return GooglePlus;
        }

        return Unknown;
    }

    /**
     * A null argument or Unknown yields the text Unknown.
     */
    public static String toDisplayName(ShareType shareType) {
        if (shareType == Facebook) {
            return "Facebook";
        } else if (shareType == Twitter) {
            return "Twitter";
        } else if (shareType == GooglePlus) {
            return "Google Plus";
        }

        return "Unknown";
    }

    public int getValue() {
        return value;
    }
}

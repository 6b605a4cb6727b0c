/*
 * Pairs each registration kind with an integer code; fromCode returns Unknown for 0 and for any
 * code other than 1, 2 or 3.
 */
package com.mellelio.ogledai.model;

public enum RegistrationType {
        Unknown(0),
        Registration(1),
        RegistrationFacebook(2),
        RegistrationGooglePlus(3);

    private final int code;

    private RegistrationType(int code) {
            this.code = code;
        }

    public static RegistrationType fromCode(int code) {

        return (code == 1) ? Registration :
                (code == 2) ? RegistrationFacebook :
                        (code == 3) ? RegistrationGooglePlus : Unknown;
        }

    public int getCode() {
            return code;
        }
}

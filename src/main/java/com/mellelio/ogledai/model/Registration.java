/*
 * Holds a registered account's login, contact and linked external account fields as plain public
 * fields, with no logic of its own.
 */
package com.mellelio.ogledai.model;

import java.util.Date;

public class Registration extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String email;
    public String passwordHash;
    public String phoneNumber;
    public String firstName;
    public String lastName;
    public Date lastLogin;
    public boolean isVerified;
    public boolean isActive;
    public String avatarUri;
    public String city;
    public String country;
    public String facebookId;
    public String googlePlusId;
    public String externalId;

    /**
     * type starts as Unknown rather than null.
     */
    public RegistrationType type = RegistrationType.Unknown;

}

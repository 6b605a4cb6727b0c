package com.mellelio.ogledai.model;

/**
 * The boxed Integer fields may be null. isActive and isCancelled default to false.
 */
public class Booking {

    public String firstName;
    public String lastName;
    public String roomType;
    public String reference;
    public String email;
    public String note;

    public Address address;

    public Integer priceCents;

    public Integer durationDays;

    public Integer guestCount;

    public boolean isActive;
    public boolean isCancelled;

    // the member the Facebook account is linked to, and the credentials of the link request
    public Integer memberId;
    public String username;
    public Integer expiresIn;
    public String accessToken;
    public String accountId;
    public String fbAppId;
}

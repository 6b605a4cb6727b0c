package com.mellelio.ogledai.model;

/**
 * Same fields as Booking, except that address holds a GooglePlusUser.
 */
public class BookingRequest {

    public String firstName;
    public String lastName;
    public String roomType;
    public String reference;
    public String email;
    public String note;

    public GooglePlusUser address;

    public Integer priceCents;

    public Integer durationDays;

    public Integer guestCount;

    public boolean isActive;
    public boolean isCancelled;

    // the member the Google+ account is linked to, and the credentials of the link request
    public Integer memberId;
    public String username;
    public Integer expiresIn;
    public String accessToken;
    public String appId;
    public String googlePlusId;
}

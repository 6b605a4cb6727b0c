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
}

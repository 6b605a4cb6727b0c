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
}

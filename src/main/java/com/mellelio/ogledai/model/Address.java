package com.mellelio.ogledai.model;

import java.io.Serializable;

/**
 * Plain data holder. Every field may be null, and none is checked here.
 */
public class Address extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String street;
    public String city;
    public String postalCode;
    public String region;
    public String country;
    public String label;

    // the social profile's details, when the address holds the link answer's user_info
    public String email;
    public String username;
    public String firstName;
    public String lastName;
    public String link;
}

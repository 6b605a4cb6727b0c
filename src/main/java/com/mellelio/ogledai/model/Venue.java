/*
 * Serializable description of a place: coordinates as a GeoPoint, plus contact details, rating,
 * city and address.
 */
package com.mellelio.ogledai.model;

import java.io.Serializable;

public class Venue implements Serializable {
    private static final long serialVersionUID = 1L;

    public GeoPoint location;
    public String name;
    public String website;
    public String phone;
    public double rating;
    public String city;
    public String address;
}

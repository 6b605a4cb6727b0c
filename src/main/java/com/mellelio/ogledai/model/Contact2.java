/*
 * Plain holder of a contact's name, email, phone and postal address, with zipCode stored as a
 * number.
 */
package com.mellelio.ogledai.model;

public class Contact2 {

    public String firstName;
    public String lastName;
    public String email;

    public String phone;
    public String street;
    public String city;
    public Integer zipCode;
    public String country;

}

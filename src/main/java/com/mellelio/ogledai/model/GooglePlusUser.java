package com.mellelio.ogledai.model;

import java.io.Serializable;

/**
 * A Google+ profile as the sign-in and the server's link answer give it. Plain data holder; any
 * field may be null.
 */
public class GooglePlusUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String googlePlusId;
    public String accountName;
    public String name;
    public String displayName;
    public String givenName;
    public String familyName;
    public String firstName;
    public String lastName;
    public String username;
    public String email;
    public String link;
    public String picture;
    public String pictureUrl;
}

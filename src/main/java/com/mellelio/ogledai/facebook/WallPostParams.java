/*
 * Plain holder of feed post fields; null or empty ones are not sent.
 */
package com.mellelio.ogledai.facebook;

public class WallPostParams {
    public String name;
    public String caption;
    public String description;
    public String picture;
    public String link;
    public String message;
}

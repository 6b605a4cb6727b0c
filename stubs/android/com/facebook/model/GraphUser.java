/*
 * Stand-in for the Facebook SDK 3.x (com.facebook.model.GraphUser): the profile the me-request
 * answers (see Request.setMeUser for the test identity).
 */
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();

    String getFirstName();

    String getLastName();

    String getUsername();

    /** A profile field by its Graph name ("email", "id", "name", ...), or null. */
    Object getProperty(String propertyName);
}

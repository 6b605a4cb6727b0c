/*
 * Stand-in for the Facebook SDK 3.x (com.facebook.Response): the answer to a Graph request; its
 * error is null on success.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {
    private final FacebookRequestError error;
    final GraphUser user;

    Response(FacebookRequestError error, GraphUser user) {
        this.error = error;
        this.user = user;
    }

    public FacebookRequestError getError() {
        return error;
    }
}

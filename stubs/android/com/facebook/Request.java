/*
 * Stand-in for the Facebook SDK 3.x (com.facebook.Request), a sign-in and sharing service that
 * can't be had here. Nothing talks to Facebook: a request made with an open session succeeds; the
 * me-request answers the test identity (setMeUser; by default id "100000000000001", Local User,
 * local.user@example.com), a POST answers success. Test hooks: setMeUser(...) sets the identity,
 * getSentRequests() lists the requests answered so far (getGraphPath, getParameters,
 * getHttpMethod), clearSentRequests() forgets them.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public static final String DEFAULT_USER_ID = "100000000000001";

    private static volatile String meId = DEFAULT_USER_ID;
    private static volatile String meFirstName = "Local";
    private static volatile String meLastName = "User";
    private static volatile String meEmail = "local.user@example.com";
    private static final List<Request> sentRequests = Collections.synchronizedList(new ArrayList<Request>());

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private final GraphUserCallback userCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this(session, graphPath, parameters, httpMethod, callback, null);
    }

    private Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, null, callback);
    }

    /** Test hook: the Facebook user the me-request answers. */
    public static void setMeUser(String id, String firstName, String lastName, String email) {
        meId = id;
        meFirstName = firstName;
        meLastName = lastName;
        meEmail = email;
    }

    /** Test hook: the requests answered so far, oldest first. */
    public static List<Request> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<Request>(sentRequests);
        }
    }

    /** Test hook: forgets the requests answered so far. */
    public static void clearSentRequests() {
        sentRequests.clear();
    }

    static String getMeId() {
        return meId;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    /** Works out the answer (on the background thread). */
    Response answer() {
        if (session == null || !session.isOpened()) {
            return new Response(new FacebookRequestError("Session provided to a Request in un-opened state."), null);
        }
        sentRequests.add(this);
        GraphUser user = null;
        if (userCallback != null) {
            user = new LocalGraphUser(meId, meFirstName, meLastName, meEmail);
        }
        return new Response(null, user);
    }

    /** Hands the answer to the callback (on the main thread). */
    void deliver(Response response) {
        if (userCallback != null) {
            userCallback.onCompleted(response.user, response);
        } else if (callback != null) {
            callback.onCompleted(response);
        }
    }

    @Override
    public String toString() {
        return "Request{" + httpMethod + " " + graphPath + ", " + parameters + "}";
    }

    private static final class LocalGraphUser implements GraphUser {
        private final String id;
        private final String firstName;
        private final String lastName;
        private final String email;

        LocalGraphUser(String id, String firstName, String lastName, String email) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return firstName + " " + lastName;
        }

        @Override
        public String getFirstName() {
            return firstName;
        }

        @Override
        public String getLastName() {
            return lastName;
        }

        /** Graph API accounts have no user name any more. */
        @Override
        public String getUsername() {
            return null;
        }

        @Override
        public Object getProperty(String propertyName) {
            if ("id".equals(propertyName)) {
                return id;
            } else if ("name".equals(propertyName)) {
                return getName();
            } else if ("first_name".equals(propertyName)) {
                return firstName;
            } else if ("last_name".equals(propertyName)) {
                return lastName;
            } else if ("email".equals(propertyName)) {
                return email;
            }
            return null;
        }
    }
}

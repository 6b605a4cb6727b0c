package com.mellelio.ogledai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.http.ApiUtils;
import com.mellelio.ogledai.session.LocalUserSession;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What every failed call does: log the error and, when the server refused the member's token,
 * end the member's session.
 */
public class SecurityErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(SecurityErrorHandler.class);

    private static final String USERS_DOMAIN = "com.project.users";
    // the codes ApiUtils.checkAuthorization treats as a refused token
    private static final int[] AUTH_ERROR_CODES = {10, 11, 12, 21, 22, 23, 24, 30, 31, 32, 33};

    /**
     * Logs the failure. If a member is logged in and the error is a refused token, the member is
     * logged out on the main thread: from an Activity after the prompt of
     * ApiUtils.checkAuthorization, from any other context (sync threads pass the application) at
     * once. Safe to call from any thread.
     */
    public static void handleApiError(final Context context, final ApiCallBase call, int code, String message,
                                      final ApiError error) {
        logger.error("API call " + (call != null ? call.getClass().getSimpleName() : null) + " failed (" + code
                + "): " + message + ", " + error);

        if (context == null || !isAuthorizationError(error)) {
            return;
        }

        final OgledaiApplication app = (OgledaiApplication) context.getApplicationContext();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalUserSession session = app.getUserSessionState();

                if (session == null || !session.isAuthenticated()) {
                    return;
                }

                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        ApiUtils.checkAuthorization(context, call, error);
                    }
                } else {
                    logger.warn("Access token refused, logging the member out");
                    session.logout();
                }
            }
        });
    }

    static boolean isAuthorizationError(ApiError error) {
        if (error == null || !USERS_DOMAIN.equals(error.domain)) {
            return false;
        }

        for (int c : AUTH_ERROR_CODES) {
            if (error.code == c) {
                return true;
            }
        }

        return false;
    }
}

package com.mellelio.ogledai;

import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

/**
 * Callback for when the gcm opt out setting is sent to the remote server.
 * <p>
 * Delegates the Api Call Listener handling to the passed listener
 * </p>
 */
class GcmOptOutCallback implements ApiCallListener {
    final OgledaiApplication application;
    final ApiCallListener callback;

    GcmOptOutCallback(final OgledaiApplication application, final ApiCallListener callback) {
        this.application = application;
        this.callback = callback;
    }

    /**
     * Logs success, then forwards to the wrapped callback, which may be null.
     */
    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        // handle locally and pass to the original callback
        application.logger.info("GCM opt out config sent to server");

        if (callback != null)
            callback.onSuccess(apiCallBase);
    }

    /**
     * Logs the code and message, then forwards all arguments unchanged to the wrapped callback, if
     * one was given.
     */
    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, ApiError apiError) {
        // handle locally and pass to the original callback
        application.logger.error("Could not send gcm opt out config (Code" + code + "): " + message);

        if (callback != null)
            callback.onError(apiCallBase, code, message, apiError);
    }
}

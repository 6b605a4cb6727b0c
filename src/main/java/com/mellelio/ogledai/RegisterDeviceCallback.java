/*
 * Logs the result of sending the GCM registration id to the server through the application's
 * logger. Neither the success nor the error path changes any state or tries again.
 */
package com.mellelio.ogledai;

import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

/**
 * Callback for when the GCM registration id is sent to the remote server (RegisterDeviceCall).
 */
class RegisterDeviceCallback implements ApiCallListener {
    final OgledaiApplication application;

    /**
     * The application is kept only to reach its logger.
     */
    RegisterDeviceCallback(final OgledaiApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        application.logger.info("GCM registration id sent to server");
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, ApiError apiError) {
        application.logger.error("Could not send GCM registration id (Code" + code + "): " + message);
    }
}

package com.valrario.lightcast.network;

/**
 * Receives the outcome of an ApiCallBase: one success or one failure per run.
 * <p>
 * ApiCallBase calls a(call) and a(call, code, message, error). Listeners of the project implement
 * the pair under one of several names, so each name hands on to the next one by default:
 * a → onSuccess → onApiCallSuccess → onApiCallSucceeded → onCompleted, and
 * a → onError → onApiCallError → onApiCallFailed. A listener overrides the pair it uses.
 * </p>
 */
public interface ApiCallListener {

    default void a(ApiCallBase call) {
        onSuccess(call);
    }

    default void a(ApiCallBase call, int code, String message, ApiError error) {
        onError(call, code, message, error);
    }

    default void onSuccess(ApiCallBase call) {
        onApiCallSuccess(call);
    }

    default void onApiCallSuccess(ApiCallBase call) {
        onApiCallSucceeded(call);
    }

    default void onApiCallSucceeded(ApiCallBase call) {
        onCompleted(call);
    }

    default void onCompleted(ApiCallBase call) {
    }

    default void onError(ApiCallBase call, int code, String message, ApiError error) {
        onApiCallError(call, code, message, error);
    }

    default void onApiCallError(ApiCallBase call, int code, String message, ApiError error) {
        onApiCallFailed(call, code, message, error);
    }

    default void onApiCallFailed(ApiCallBase call, int code, String message, ApiError error) {
    }
}

/*
 * Reports a Twitter authorization failure message, or success with a callback string.
 */
package com.valrario.twitter;

public interface TwitterAuthListener {
    void onError(String message);

    void onAuthorized(String callbackHost);
}

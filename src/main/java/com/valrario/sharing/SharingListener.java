/*
 * Callbacks through which a ShareHelper reports an error code and message, or completion.
 */
package com.valrario.sharing;

public interface SharingListener {
    void onError(ShareHelper helper, int shareType, String message);

    void onComplete(ShareHelper helper, boolean share);
}

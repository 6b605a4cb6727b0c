package com.fennera.control.ptp.callback;

/**
 * Told the progress while ResponseData reads a data phase.
 */
public interface TransferCallback {
    void onProgress(long received, long total);
}

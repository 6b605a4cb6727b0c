/*
 * UI-thread reaction to a failed camera network scan. It empties the shared networks list and
 * closes the scan dialog if it is open. It then shows a long toast with the error text placed into
 * the scan-error string.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.Toast;

import com.mellelio.ogledai.R;

class ScanErrorRunnable implements Runnable {
    final ScanResultsListener parent;
    final String message;

    ScanErrorRunnable(ScanResultsListener parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        // Cleared so no entries from an earlier scan remain after the failure.
        parent.networks.clear();

        if (parent.activity.scanDialog != null) {
            parent.activity.scanDialog.dismiss();
            parent.activity.scanDialog = null;
        }

        Toast.makeText(parent.context.getApplicationContext(),
                parent.activity.getString(R.string.theta_scan_error_message, message),
                Toast.LENGTH_LONG).show();
    }
}

/*
 * Runs on the UI thread after a Wi-Fi connect attempt fails, and restores the network choice list
 * so the user can pick again.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ConnectErrorRunnable implements Runnable {
    final WifiConnectCallback parent;

    ConnectErrorRunnable(WifiConnectCallback wificallback) {
        parent = wificallback;
    }

    @Override
    public void run() {
        // Goes through the connect callback to its NetworkItemClickListener, whose progress bar
        // and list belong to the capture dialog; this undoes what a started connection did.
        parent.parent.progressBar.setVisibility(View.GONE);
        parent.parent.networkList.setVisibility(View.VISIBLE);
        Toast.makeText(parent.parent.activity.getApplicationContext(),
                parent.parent.fragment.getString(R.string.theta_connect_error_message), Toast.LENGTH_SHORT).show();
    }
}

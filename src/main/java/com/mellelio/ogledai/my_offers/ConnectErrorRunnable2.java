/*
 * Runs on the UI thread after WifiConnectListener reports a scan error while joining the camera
 * network. It hides the progress bar, shows the network list again and shows a short connect-error
 * toast.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ConnectErrorRunnable2 implements Runnable {
    final WifiConnectListener parent;

    ConnectErrorRunnable2(WifiConnectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Views are reached through the WifiConnectListener, then ThetaWifiItemClickListener
        // chain.
        parent.parent.progressBar.setVisibility(View.GONE);
        parent.parent.listView.setVisibility(View.VISIBLE);
        Toast.makeText(parent.parent.context.getApplicationContext(),
                parent.parent.activity.getString(R.string.theta_connect_error_message),
                Toast.LENGTH_SHORT).show();
    }
}

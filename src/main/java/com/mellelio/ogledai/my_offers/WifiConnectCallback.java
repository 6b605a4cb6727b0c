/*
 * Listens to the scanner that NetworkItemClickListener starts for a network the user picked. On
 * connection it calls shootPicture with the parent's saved settings; on a scan error it posts
 * ConnectErrorRunnable to bring the list back. Other events are ignored.
 */
package com.mellelio.ogledai.my_offers;

import android.net.wifi.WifiConfiguration;

import com.mellelio.ogledai.theta.ScanListener;

import java.util.List;

class WifiConnectCallback implements ScanListener {
    final NetworkItemClickListener parent;

    WifiConnectCallback(NetworkItemClickListener networkitemclicklistener) {
        parent = networkitemclicklistener;
    }

    @Override
    public boolean matchesSsid(String s) {
        // Accepts every SSID, the same as ThetaScanCallback.
        return true;
    }

    @Override
    public void onNetworkConnected(WifiConfiguration network) {
        if (network != null) {
            // shoot! shoot!
            parent.fragment.shootPicture(parent.activity, network, parent.thetaCamera, parent.savePath,
                    parent.saveFilename,
                    parent.shootFlag);
        }
    }

    @Override
    public void onNetworkFailed(WifiConfiguration network, String s, int i) {

    }

    @Override
    public void onScanError(String s, int i) {
        // Skips the UI reset once the activity is finishing.
        if (parent.activity == null || parent.activity.isFinishing()) {
            return;
        } else {
            // ConnectErrorRunnable reaches the progress bar and list through this callback's
            // parent.
            Runnable runnable = new ConnectErrorRunnable(this);

            parent.activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onNetworksListed(List<WifiConfiguration> networks) {
        // nothing for now
    }

    @Override
    public void onScanFinished(boolean success, List<WifiConfiguration> networks, WifiConfiguration network) {
        // nothing for now
    }
}

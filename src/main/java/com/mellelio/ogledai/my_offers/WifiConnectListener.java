/*
 * Listens to the scanner while it joins the tapped camera network. Once connected, it saves the
 * SSID in default shared preferences and starts the capture controller's connection check, whose
 * result reaches ThetaCameraListener. A scan error posts ConnectErrorRunnable2 to bring the list
 * back. The other scanner events are ignored, and every SSID is accepted.
 */
package com.mellelio.ogledai.my_offers;

import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.preference.PreferenceManager;

import com.mellelio.ogledai.theta.ScanListener;
import com.mellelio.ogledai.theta.ThetaCaptureController;

import java.util.List;

class WifiConnectListener implements ScanListener {
    final ThetaWifiItemClickListener parent;
    final ThetaCaptureController captureController;

    WifiConnectListener(ThetaWifiItemClickListener parent, ThetaCaptureController captureController) {
        this.parent = parent;
        this.captureController = captureController;
    }

    @Override
    public void onNetworkConnected(WifiConfiguration config) {
        // A null configuration is ignored, so no SSID is saved and no check is started.
        if (config != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent.context.getApplicationContext());
            preferences.edit().putString("LastThetaSSID", config.SSID).apply();

            // The camera check starts only from this connected callback, after the SSID has been
            // saved.
            captureController.checkConnection();
        }
    }

    @Override
    public void onNetworkFailed(WifiConfiguration config, String message, int errorCode) {

    }

    @Override
    public void onScanError(String error, int errorCode) {
        // Dropped when the context is missing or the activity is finishing.
        if (parent.context != null && !parent.context.isFinishing()) {
            parent.context.runOnUiThread(new ConnectErrorRunnable2(this));
        }
    }

    @Override
    public void onNetworksListed(List<WifiConfiguration> wifiList) {

    }

    @Override
    public void onScanFinished(boolean errored, List<WifiConfiguration> wifiList, WifiConfiguration selectedWifi) {

    }

    @Override
    public boolean matchesSsid(String ssid) {
        return true;
    }
}

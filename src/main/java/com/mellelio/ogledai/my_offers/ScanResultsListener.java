/*
 * Receives events from a camera Wi-Fi scan and posts the outcome to the UI thread. Scan errors go
 * to ScanErrorRunnable and the finished scan goes to ScanResultsRunnable. The listener carries the
 * views and the networks list those runnables update. Connect and per-list events are ignored
 * here, and matchesSsid accepts every SSID, so no network is filtered out.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelio.ogledai.theta.ScanListener;

import java.util.List;

class ScanResultsListener implements ScanListener {
    final CreateOrEditOfferActivity activity;
    final Activity context;
    final ProgressBar progressBar;
    final TextView statusText;
    final ListView networkList;
    /**
     * Raw list supplied by the caller and refilled in place by ScanResultsRunnable, so whoever
     * holds the same object sees the new entries.
     */
    final List networks;

    ScanResultsListener(CreateOrEditOfferActivity activity, Activity context, ProgressBar progressBar, TextView statusText,
                        ListView networkList, List networks) {
        this.activity = activity;
        this.context = context;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.networkList = networkList;
        this.networks = networks;
    }

    @Override
    public void onNetworkConnected(WifiConfiguration config) {

    }

    @Override
    public void onNetworkFailed(WifiConfiguration config, String message, int errorCode) {

    }

    @Override
    public void onScanError(String error, int errorCode) {
        // Errors are dropped rather than posted when the context is missing or the activity is
        // finishing.
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(new ScanErrorRunnable(this, error));
        }
    }

    @Override
    public void onNetworksListed(List<WifiConfiguration> wifiList) {

    }

    @Override
    public void onScanFinished(boolean cancelled, List<WifiConfiguration> wifiList, WifiConfiguration selectedWifi) {
        // Same rule: a missing or finishing context means the results are never shown.
        if (context == null || context.isFinishing()) return;

        context.runOnUiThread(new ScanResultsRunnable(this, cancelled, wifiList));
    }

    @Override
    public boolean matchesSsid(String ssid) {
        return true;
    }
}

/*
 * Callback contract for a Theta Wi-Fi scan: the scan task calls these on its own background thread
 * to report the listed Theta networks, each connection result, and a final finish or error.
 */
package com.mellelio.ogledai.theta;

import android.net.wifi.WifiConfiguration;

import java.util.List;

public interface ScanListener {
    boolean matchesSsid(String ssid);

    void onNetworksListed(List<WifiConfiguration> scannedNetworks);

    void onScanFinished(boolean cancelled, List<WifiConfiguration> scannedNetworks, WifiConfiguration
            connectedNetwork);

    void onNetworkConnected(WifiConfiguration s);

    void onNetworkFailed(WifiConfiguration wifiConfiguration, String s, int newNetId);

    void onScanError(String errMsg, int errCode);
}

/*
 * Broadcast receiver that ThetaScanTask registers for scan-result intents while it polls. Each
 * broadcast stores the latest results in the scanner under its lock and starts another scan, so
 * results keep refreshing until the receiver is unregistered.
 */
package com.mellelio.ogledai.theta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.List;

class ScanResultReceiver extends BroadcastReceiver {
    final ThetaWifiScanner owner;

    ScanResultReceiver(ThetaWifiScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (owner.wifiManager == null) {
            return;
        }

        owner.wifiManager.startScan();

        List<ScanResult> wifiResults = owner.wifiManager.getScanResults();

        owner.setScanResults(wifiResults);

        owner.log.info("ScanResult wifi networks: ", wifiResults);
    }
}

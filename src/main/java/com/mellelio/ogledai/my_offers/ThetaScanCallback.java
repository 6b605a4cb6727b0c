/*
 * Listens to the first scanner that shootThetaImage starts toward the remembered SSID. A connected
 * network starts the shot through shootPicture, using the settings captured when the dialog
 * opened. Scan errors and results are handed to ScanErrorUpdater and ScanResultsUpdater on the UI
 * thread, and only while the activity is not finishing. Network failures and intermediate listings
 * are ignored.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelio.ogledai.theta.ScanListener;
import com.mellelio.ogledai.theta.ThetaCaptureController;

import java.util.List;

class ThetaScanCallback implements ScanListener {
    final ManagePropPicturesFragment fragment;
    final Activity activity;
    final ThetaCaptureController thetaCamera;
    final String savePath;
    final String saveFilename;
    /**
     * The night-mode flag that shootThetaImage read from thetaEnabled.
     */
    final boolean shootFlag;
    final ProgressBar progressBar;
    final TextView statusView;
    final ListView networkList;
    /**
     * The same list object as NetworkItemClickListener's; a results updater can fill it so taps
     * map to networks.
     */
    final List wifiList;

    ThetaScanCallback(ManagePropPicturesFragment editor, final Activity activity,
                      ThetaCaptureController thetacapturecontroller, final String savePath,
                      final String saveFilename1, boolean flag, ProgressBar progressbar,
                      TextView textview, ListView listview, List list) {
        this.fragment = editor;
        this.activity = activity;
        this.thetaCamera = thetacapturecontroller;
        this.savePath = savePath;
        this.saveFilename = saveFilename1;
        this.shootFlag = flag;
        this.progressBar = progressbar;
        this.statusView = textview;
        this.networkList = listview;
        this.wifiList = list;
    }

    @Override
    public boolean matchesSsid(String s) {
        return true;
    }

    @Override
    public void onNetworkConnected(WifiConfiguration network) {
        // A null network is ignored, and the dialog stays as it is.
        if (network != null) {
            // shoot! shoot!
            this.fragment.shootPicture(activity, network, thetaCamera, savePath,
                    saveFilename,
                    shootFlag);
        }
    }

    @Override
    public void onNetworkFailed(WifiConfiguration network, String s, int i) {
        // nothing for now
    }

    @Override
    public void onNetworksListed(List<WifiConfiguration> networks) {
        // nothing for now
    }

    @Override
    public void onScanError(String s, int i) {
        // Both UI paths stop here once the activity is finishing, so nothing is posted to a
        // closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Runnable runnable = new ScanErrorUpdater(this, s);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onScanFinished(boolean success, List<WifiConfiguration> networks, WifiConfiguration currentNetwork) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Carries the success flag and the found networks; the current network argument is not
        // passed on.
        Runnable runnable = new ScanResultsUpdater(this, success, networks);

        activity.runOnUiThread(runnable);
    }
}

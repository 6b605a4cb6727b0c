/*
 * Handles a tap on a network in the capture dialog's list by starting a second ThetaWifiScanner
 * aimed at that network. It keeps every capture setting from shootThetaImage so its
 * WifiConnectCallback can read them back through the parent field and call shootPicture once
 * connected. On a failed start it shows a toast; otherwise it swaps the list for the progress bar
 * until the callback reports success or error.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.theta.ThetaCaptureController;
import com.mellelio.ogledai.theta.ThetaWifiScanner;

import java.util.List;

class NetworkItemClickListener implements AdapterView.OnItemClickListener {
    final ManagePropPicturesFragment fragment;
    /**
     * The list shared with ThetaScanCallback; positions from the ListView index into it.
     */
    final List wifiList;
    final Activity activity;
    final ThetaCaptureController thetaCamera;
    final String savePath;
    final String saveFilename;
    /**
     * The night-mode flag that is later passed to takePicture.
     */
    final boolean shootFlag;
    final ProgressBar progressBar;
    final ListView networkList;

    NetworkItemClickListener(ManagePropPicturesFragment editor, List list1,
                             final Activity activity, ThetaCaptureController camera, final String savePath,
                             final String saveFilename1, boolean flag, ProgressBar progressbar, ListView listview) {
        this.fragment = editor;
        wifiList = list1;
        this.activity = activity;
        thetaCamera = camera;
        this.savePath = savePath;
        saveFilename = saveFilename1;
        shootFlag = flag;
        progressBar = progressbar;
        networkList = listview;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        WifiConfiguration network = (WifiConfiguration) wifiList.get(position);
        // Replaces the fragment's scanner, so the cancel button and onDestroy act on this new one.
        fragment.thetaScanner = new ThetaWifiScanner(activity.getApplicationContext());

        fragment.thetaScanner.setLogger(fragment.logger);
        fragment.thetaScanner.setListener(new WifiConnectCallback(this));

        // Passes true for the second flag, the same value shootThetaImage passes when no SSID is
        // remembered.
        if (!fragment.thetaScanner.connectTo(network.SSID, true)) {
            Toast.makeText(activity.getApplicationContext(), fragment.getString(R.string.theta_connect_error_message),
                    Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            networkList.setVisibility(View.GONE);
        }
    }


}

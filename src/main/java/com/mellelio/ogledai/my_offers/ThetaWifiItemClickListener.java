/*
 * Handles a tap on a scanned camera network. It builds a ThetaCaptureController that reports to
 * ThetaCameraListener and a new ThetaWifiScanner, stored on the activity, that reports to
 * WifiConnectListener. It then asks the scanner to join the tapped SSID. When the join succeeds,
 * WifiConnectListener saves the SSID and starts the controller's connection check, whose result
 * reaches ThetaCameraListener. The context, progress bar and list view kept here are the ones the
 * posted runnables reach through parent.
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

class ThetaWifiItemClickListener implements AdapterView.OnItemClickListener {
    final CreateOrEditOfferActivity activity;
    final List wifiList;
    final Activity context;
    final ProgressBar progressBar;
    final ListView listView;

    ThetaWifiItemClickListener(CreateOrEditOfferActivity activity, List wifiList,
                               Activity context, ProgressBar progressBar, ListView listView) {
        this.activity = activity;
        this.wifiList = wifiList;
        this.context = context;
        this.progressBar = progressBar;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes wifiList directly, so the list must hold networks in the same order
        // as the rows shown.
        final WifiConfiguration config = (WifiConfiguration) wifiList.get(position);

        ThetaCaptureController captureController = new ThetaCaptureController(
                context.getApplicationContext(), "192.168.1.1");
        captureController.setLogger(activity.logger);
        captureController.setListener(new ThetaCameraListener(this));

        // Replaces any scanner the activity held before.
        activity.thetaScanner = new ThetaWifiScanner(context.getApplicationContext());
        activity.thetaScanner.setLogger(activity.logger);
        activity.thetaScanner.setListener(new WifiConnectListener(this, captureController));

        // On a false return the list stays visible and only a short error toast is shown.
        if (!activity.thetaScanner.connectTo(config.SSID, true)) {
            Toast.makeText(context.getApplicationContext(), activity.getString(R.string.theta_connect_error_message), Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise the list is hidden behind the progress bar until one of the connect
            // runnables restores it.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}

/*
 * Starts connecting to the camera network tapped in the scan dialog's list. It builds a capture
 * controller wired to ThetaConnectListener, replaces the activity's WiFi scanner with one
 * reporting to ThetaNetworkCallback and asks it to join the chosen SSID; the controller is checked
 * only after that callback hears the network connected.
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

class ThetaDeviceClickListener implements AdapterView.OnItemClickListener {
	final MyOffersActivity activity;
	private final List networks;
	final Activity activity1;
	final ProgressBar progressBar;
	final ListView listView;

	ThetaDeviceClickListener(MyOffersActivity activity, List networks, Activity activity1, ProgressBar progressBar, ListView listView) {
		this.activity = activity;
		this.networks = networks;
		this.activity1 = activity1;
		this.progressBar = progressBar;
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes networks directly, so this list must hold the same configurations in
		// the same order as the list view's adapter.
		WifiConfiguration item = (WifiConfiguration) networks
				.get(position);

		final ThetaCaptureController theta = new ThetaCaptureController(
				activity1.getApplicationContext(), "192.168.1.1");

		// listener
		theta.setLogger(this.activity.logger);
		theta.setListener(new ThetaConnectListener(this));

		// try to connect
		this.activity.thetaScanner = new ThetaWifiScanner(
				activity1.getApplicationContext());
		this.activity.thetaScanner.setLogger(this.activity.logger);
		this.activity.thetaScanner
				.setListener(new ThetaNetworkCallback(this, theta));

		// When connectTo refuses, only a toast is shown and the list stays visible; otherwise the
		// list is swapped for the progress bar until a later callback restores it.
		if (!this.activity.thetaScanner.connectTo(item.SSID,
				true)) {
			Toast.makeText(activity1.getApplicationContext(), activity.getString(R.string.theta_connect_error_message),
					Toast.LENGTH_SHORT).show();
		} else {
			this.progressBar
					.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		}
	}
}

/*
 * Scanner listener for the network search step. It holds the scan dialog's views and a network
 * list shared with later steps, and moves each outcome onto the UI thread: finished scans go to
 * ScanCompletedRunnable, errors to ScanFailedRunnable. Listed, failed and connected events are
 * ignored.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelio.ogledai.theta.ScanListener;

import java.util.List;

class WifiScanCallback implements ScanListener {
	final MyOffersActivity activity;
	final Activity activity1;
	final ProgressBar progressBar;
	final TextView statusView;
	final ListView listView;
	/**
	 * Filled by ScanCompletedRunnable and cleared by ScanFailedRunnable; rows in the list view
	 * follow its order.
	 */
	final List networks;

	WifiScanCallback(MyOffersActivity activity, Activity activity1, ProgressBar progressBar, TextView statusView, ListView listView, List networks) {
		this.activity = activity;
		this.activity1 = activity1;
		this.progressBar = progressBar;
		this.statusView = statusView;
		this.listView = listView;
		this.networks = networks;
	}

	@Override
	public void onScanFinished(boolean cancelled,
			List<WifiConfiguration> results, WifiConfiguration selected) {
		// parse the results and prepare for selection

		if (this.activity1 != null && !this.activity1.isFinishing()) {
			// Results are dropped if the activity is null or finishing, since the runnables touch
			// its views.
			this.activity1.runOnUiThread(new ScanCompletedRunnable(this, cancelled, results));
		}
	}

	@Override
	public boolean matchesSsid(String ssid) {
		return true;
	}

	@Override
	public void onNetworksListed(List<WifiConfiguration> networks) {
	}

	@Override
	public void onNetworkFailed(WifiConfiguration config, String ssid, int error) {
	}

	@Override
	public void onNetworkConnected(WifiConfiguration config) {
	}

	@Override
	public void onScanError(String message, int error) {
		if (this.activity1 != null && !this.activity1.isFinishing()) {
			this.activity1.runOnUiThread(new ScanFailedRunnable(this, message));
		}
	}
}

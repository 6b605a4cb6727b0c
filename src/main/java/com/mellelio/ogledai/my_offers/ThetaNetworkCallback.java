/*
 * Scanner listener for the connect step: it accepts every SSID, stores the connected network's
 * SSID in default shared preferences, then asks the capture controller to check its connection,
 * which leads on to ThetaConnectListener. Scan errors post ThetaConnectErrorNotifier while the
 * activity is alive; the other events are ignored.
 */
package com.mellelio.ogledai.my_offers;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiConfiguration;
import android.preference.PreferenceManager;

import com.mellelio.ogledai.theta.ScanListener;
import com.mellelio.ogledai.theta.ThetaCaptureController;

import java.util.List;

class ThetaNetworkCallback implements ScanListener {
	final ThetaDeviceClickListener parent;
	private final ThetaCaptureController theta;

	ThetaNetworkCallback(ThetaDeviceClickListener parent, ThetaCaptureController theta) {
		this.parent = parent;
		this.theta = theta;
	}

	@Override
	public void onScanFinished(boolean result,
			List<WifiConfiguration> results, WifiConfiguration selected) {
	}

	@Override
	public boolean matchesSsid(String ssid) {
		// Returns true for any SSID, so no network is filtered out.
		return true;
	}

	@Override
	public void onNetworksListed(List<WifiConfiguration> networks) {
	}

	@Override
	public void onNetworkFailed(WifiConfiguration config, String ssid,
			int error) {
	}

	@Override
	public void onNetworkConnected(WifiConfiguration config) {
		// connected
		if (config != null) {
			// With a null config nothing is stored and the controller is never checked.
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.parent.activity1.getApplicationContext());
			Editor editor = pref.edit();
			editor.putString("LastThetaSSID", config.SSID);
			editor.apply();

			// now try to connect to the theta camera
			theta.checkConnection();
		}
	}

	@Override
	public void onScanError(String message, int error) {
		if (this.parent.activity1 != null
				&& !this.parent.activity1.isFinishing()) {
			this.parent.activity1.runOnUiThread(new ThetaConnectErrorNotifier(this));
		}
	}
}

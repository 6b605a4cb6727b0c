/*
 * Shows the outcome of a camera WiFi scan in the fragment's shoot dialog. Cancelled or empty
 * results give a toast and close the dialog; a non-empty list hides the progress bar, sets the
 * found-networks status and fills the network list with each configuration's SSID, keeping the
 * owner's wifiList in the same order.
 */
package com.mellelio.ogledai.my_offers;

import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mellelio.ogledai.R;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
class ScanResultsUpdater implements Runnable {
	private final ThetaScanCallback owner;
	private final boolean cancelled;
	private final List networks;

	ScanResultsUpdater(ThetaScanCallback owner, boolean cancelled, List networks) {
		this.owner = owner;
		this.cancelled = cancelled;
		this.networks = networks;
	}

	@Override
	public void run() {
		// A cancelled scan is reported even if results came with it.
		if (cancelled) {
			Toast.makeText(owner.activity.getApplicationContext(),
					owner.fragment.getString(R.string.theta_scan_cancelled),
					Toast.LENGTH_LONG).show();
			if (owner.fragment.shootDialogRef != null) {
				owner.fragment.shootDialogRef.dismiss();
				owner.fragment.shootDialogRef = null;
			}
		} else if (networks == null || (networks != null && networks.size() < 1)) {
			Toast.makeText(owner.activity.getApplicationContext(), owner.fragment.getString(R.string.theta_scan_no_devices_found),
					Toast.LENGTH_SHORT).show();
			if (owner.fragment.shootDialogRef != null) {
				owner.fragment.shootDialogRef.dismiss();
				owner.fragment.shootDialogRef = null;
			}
		}
		else {
			// Unlike the other two branches, success leaves the shoot dialog open with the list
			// shown.
			if (owner.progressBar != null) {
				owner.progressBar.setVisibility(View.GONE);
			}
			if (owner.statusView != null) {
				owner.statusView.setText(owner.fragment
						.getString(R.string.theta_scan_found_networks));
			}
			if (owner.networkList != null) {
				String networkNames[] = new String[networks.size()];

				if (networks != null && networks.size() > 0) {
					// wifiList is replaced, not merged, so index n in the adapter and in wifiList
					// name the same configuration; e.g. three results give names at 0, 1 and 2.
					owner.wifiList.clear();
					owner.wifiList.addAll(networks);

					{
						Iterator<WifiConfiguration> it = networks.iterator();
						int i = 0;
						while (it.hasNext()) {
							WifiConfiguration cfg = it.next();
							networkNames[i] = cfg.SSID;
							i++;
						}
					}

					ArrayAdapter adapter = new ArrayAdapter<String>(
							owner.activity, R.layout.theta_scan_list_item,
							networkNames);
					owner.networkList.setAdapter(adapter);
					owner.networkList.setVisibility(View.VISIBLE);
				}
			}

		}

	}
}

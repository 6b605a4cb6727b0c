/*
 * Applies the outcome of a camera WiFi scan to the scan dialog on the UI thread. A cancelled scan,
 * or a null or empty result list, ends with a toast and closes the activity's scan dialog;
 * otherwise the progress bar is hidden, the status text updated and the found networks listed by
 * SSID.
 */
package com.mellelio.ogledai.my_offers;

import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mellelio.ogledai.R;

import java.util.Iterator;
import java.util.List;

class ScanCompletedRunnable implements Runnable {
	private final WifiScanCallback parent;
	private final boolean cancelled;
	private final List networks;

	ScanCompletedRunnable(WifiScanCallback parent, boolean cancelled, List networks) {
		this.parent = parent;
		this.cancelled = cancelled;
		this.networks = networks;
	}

	@Override
	public void run() {
		// Cancellation wins over any results that came with it.
		if (cancelled) {
			Toast.makeText(this.parent.activity1.getApplicationContext(),
					this.parent.activity.getString(R.string.theta_scan_cancelled),
					Toast.LENGTH_LONG).show();

			if (this.parent.activity.thetaScanDialog != null) {
				this.parent.activity.thetaScanDialog.dismiss();
				this.parent.activity.thetaScanDialog = null;
			}
		} else if (networks == null || (networks != null && networks.size() < 1)) {
			Toast.makeText(this.parent.activity1.getApplicationContext(),
					this.parent.activity.getString(R.string.theta_scan_no_devices_found),
					Toast.LENGTH_SHORT).show();

			if (this.parent.activity.thetaScanDialog != null) {
				this.parent.activity.thetaScanDialog.dismiss();
				this.parent.activity.thetaScanDialog = null;
			}
		}
		else {
			// Success leaves the scan dialog open, showing the list of networks.
			Toast.makeText(this.parent.activity1.getApplicationContext(),
					this.parent.activity.getString(R.string.theta_scan_completed),
					Toast.LENGTH_SHORT).show();

			if (this.parent.progressBar != null) {
				this.parent.progressBar.setVisibility(View.GONE);
			}

			if (this.parent.statusView != null) {
				this.parent.statusView.setText(this.parent.activity.getString(R.string.theta_scan_found_networks));
			}

			// process the networks
			if (this.parent.listView != null) {
				// Sized from networks, which is non-null and non-empty here because the earlier
				// branches took those cases.
				String networkNames[] = new String[networks.size()];

				if (networks != null && networks.size() > 0) {
					// The shared list is replaced rather than appended to, so row n of the adapter
					// and element n of parent.networks are the same configuration, both filled in
					// the same order.
					this.parent.networks.clear();
					this.parent.networks.addAll(networks);

					Iterator<WifiConfiguration> it = networks.iterator();
					int i = 0;
					while (it.hasNext()) {
						WifiConfiguration cfg = it.next();
						networkNames[i] = cfg.SSID;
						i++;
					}

					ArrayAdapter adapter = new ArrayAdapter<String>(
							this.parent.activity1, R.layout.theta_scan_list_item,
							networkNames);
					this.parent.listView.setAdapter(adapter);
					this.parent.listView.setVisibility(View.VISIBLE);
				}

			}
		}
	}
}

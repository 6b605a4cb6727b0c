/*
 * Shows the outcome of a finished camera network scan on the UI thread. A cancelled scan, or one
 * that found no networks, shows a toast and closes the scan dialog. Otherwise it hides the
 * progress bar and updates the status text. It then copies the results into the listener's shared
 * list and fills the network list view with one SSID per network, in scan order.
 */
package com.mellelio.ogledai.my_offers;

import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mellelio.ogledai.R;

import java.util.List;

class ScanResultsRunnable implements Runnable {
    final ScanResultsListener parent;
    final boolean cancelled;
    final List networks;

    ScanResultsRunnable(ScanResultsListener parent, boolean cancelled, List networks) {
        this.parent = parent;
        this.cancelled = cancelled;
        this.networks = networks;
    }

    @Override
    public void run() {
        // Cancellation takes priority, and any networks passed along with it are ignored.
        if (cancelled) {
            Toast.makeText(parent.context.getApplicationContext(),
                    parent.activity.getString(R.string.theta_scan_cancelled),
                    Toast.LENGTH_LONG).show();

            if (parent.activity.scanDialog != null) {
                parent.activity.scanDialog.dismiss();
                parent.activity.scanDialog = null;
            }
        } else {
            // check if at least one is found
            if (networks == null || (networks != null && networks.size() < 1)) {
                // no networks found
                Toast.makeText(parent.context.getApplicationContext(),
                        parent.activity.getString(R.string.theta_scan_no_devices_found),
                        Toast.LENGTH_SHORT).show();

                if (parent.activity.scanDialog != null) {
                    parent.activity.scanDialog.dismiss();
                    parent.activity.scanDialog = null;
                }
            } else {
                Toast.makeText(parent.context.getApplicationContext(),
                        parent.activity.getString(R.string.theta_scan_completed),
                        Toast.LENGTH_SHORT).show();

                if (parent.progressBar != null) {
                    parent.progressBar.setVisibility(View.GONE);
                }
                if (parent.statusText != null) {
                    parent.statusText.setText(parent.activity.getString(R.string.theta_scan_found_networks));
                }
                // If the network list view is null, the shared networks list is not updated
                // either.
                if (parent.networkList != null) {
                    // networks is non-null here because the empty case was handled above. For
                    // example, 3 networks give 3 SSID slots.
                    String[] ssidList = new String[networks.size()];

                    if (networks != null && networks.size() > 0) {
                        // The shared list is replaced rather than appended, so entry i lines up
                        // with adapter row i. For example, row 2 shows ssidList[2], which came
                        // from parent.networks.get(2).
                        parent.networks.clear();
                        parent.networks.addAll(networks);

                        int i = 0;

                        for (Object aNetworks : networks) {
                            // Every element must be a WifiConfiguration, or the cast throws.
                            WifiConfiguration wifiConfiguration = (WifiConfiguration) aNetworks;
                            ssidList[i] = wifiConfiguration.SSID;

                            i++;
                        }

                        // Raw ArrayAdapter that uses theta_scan_list_item for each SSID row.
                        ArrayAdapter adapter = new ArrayAdapter(
                                parent.context, R.layout.theta_scan_list_item, ssidList);

                        parent.networkList.setAdapter(adapter);
                        parent.networkList.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

/*
 * Runs on the UI thread after a network error while connecting: hides the progress bar, shows the
 * network list again and toasts the connect error.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ThetaConnectErrorNotifier implements Runnable {
	private final ThetaNetworkCallback parent;

	ThetaConnectErrorNotifier(ThetaNetworkCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.parent.progressBar.setVisibility(View.GONE);
		this.parent.parent.listView.setVisibility(View.VISIBLE);
		Toast.makeText(this.parent.parent.activity1.getApplicationContext(),
				this.parent.parent.activity.getString(R.string.theta_connect_error_message),
				Toast.LENGTH_SHORT).show();
	}
}

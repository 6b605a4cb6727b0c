/*
 * UI-thread follow-up once ThetaCameraListener has stored the camera's details. It swaps the
 * progress bar back for the list and tells the pictures tab the camera is connected. It then shows
 * a long device-saved toast and closes the scan dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ConnectSuccessRunnable implements Runnable {
    final ThetaCameraListener parent;

    ConnectSuccessRunnable(ThetaCameraListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.progressBar.setVisibility(View.GONE);
        parent.parent.listView.setVisibility(View.VISIBLE);
        ManagePropPicturesFragment picturesFragment =
                (ManagePropPicturesFragment) parent.parent.activity.getSupportFragmentManager()
                        .findFragmentByTag("prop_pictures");
        // The pictures fragment is looked up by its "prop_pictures" tag and may not be attached,
        // so a missing one is skipped.
        if (picturesFragment != null) {
            picturesFragment.updateThetaStatus(true);
        }

        Toast.makeText(parent.parent.context.getApplicationContext(),
                parent.parent.activity.getString(R.string.theta_connect_device_saved),
                Toast.LENGTH_LONG).show();
        if (parent.parent.activity.scanDialog != null) {
            // The null check covers a dialog that is already closed. Clearing the reference
            // afterwards stops later code from dismissing it a second time.
            parent.parent.activity.scanDialog.dismiss();
            parent.parent.activity.scanDialog = null;
        }
    }
}

/*
 * UI-thread handler for a failed capture reported to ThetaCameraListener. It puts the network list
 * back in place of the progress bar and shows a short connect-error toast, the same steps as
 * ConnectErrorRunnable2.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ConnectFailRunnable implements Runnable {
    final ThetaCameraListener parent;

    ConnectFailRunnable(ThetaCameraListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.progressBar.setVisibility(View.GONE);
        parent.parent.listView.setVisibility(View.VISIBLE);
        Toast.makeText(parent.parent.context.getApplicationContext(),
                parent.parent.activity.getString(R.string.theta_connect_error_message),
                Toast.LENGTH_SHORT).show();
    }
}

/*
 * Reacts to the camera controller after the phone has joined the camera's network. When the device
 * reports ready, it stores the device identifier, battery and storage values in default shared
 * preferences and posts ConnectSuccessRunnable. A failed capture posts ConnectFailRunnable
 * instead. Status and saved-image events are ignored, and both posts are skipped when the context
 * is missing or finishing.
 */
package com.mellelio.ogledai.my_offers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fennera.control.ptp.value.PictureSize;
import com.mellelio.ogledai.theta.ThetaCaptureController;
import com.mellelio.ogledai.theta.ThetaCaptureListener;

class ThetaCameraListener implements ThetaCaptureListener {
    final ThetaWifiItemClickListener parent;

    ThetaCameraListener(ThetaWifiItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStatusChanged(ThetaCaptureController sender, String statusString) {

    }

    @Override
    public void onDeviceReady(ThetaCaptureController sender, String deviceIdentifier, PictureSize deviceBatteryLevel, int spaceAvailable) {
        if (parent.context == null || parent.context.isFinishing()) {
            return;
        }

        // The values go under the LastTheta keys. apply queues the write instead of blocking this
        // callback, and the battery value is taken from deviceBatteryLevel.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent.context.getApplicationContext());
        preferences.edit()
                .putString("LastThetaIdentifier", deviceIdentifier)
                .putInt("LastThetaBatteryLevel", deviceBatteryLevel.a())
                .putInt("LastThetaStorageLevel", spaceAvailable)
                .apply();

        parent.context.runOnUiThread(new ConnectSuccessRunnable(this));
    }

    @Override
    public void onCaptureFinished(ThetaCaptureController sender, boolean success, String errorMessage) {
        // A successful capture causes no UI change here.
        if (!success) {
            if (parent.context != null && !parent.context.isFinishing()) {
                parent.context.runOnUiThread(new ConnectFailRunnable(this));
            }
        }
    }

    @Override
    public void onImageSaved(ThetaCaptureController sender, String imagePath) {

    }
}

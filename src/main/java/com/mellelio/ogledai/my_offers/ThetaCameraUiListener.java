/*
 * Receives capture-controller events for one capture dialog and passes them to the fragment.
 * Status text is posted to the UI thread, while device info and results are written directly into
 * fragment fields on the caller's thread. Device info is also saved under the same LastTheta
 * preference keys that the fragment reads.
 */
package com.mellelio.ogledai.my_offers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fennera.control.ptp.value.PictureSize;
import com.mellelio.ogledai.theta.ThetaCaptureController;
import com.mellelio.ogledai.theta.ThetaCaptureListener;

class ThetaCameraUiListener implements ThetaCaptureListener {
    final ManagePropPicturesFragment fragment;
    final Activity activity;
    final TextView statusView;


    ThetaCameraUiListener(ManagePropPicturesFragment editor, final Activity activity,
                          final TextView statusView)
    {
        this.fragment = editor;
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public void onStatusChanged(ThetaCaptureController thetaCameraController, String status) {
        // Skips updates once the activity is finishing, because posting to its UI thread would
        // touch a closing dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // update dialog contents
        Runnable updater = new SetStatusTextRunnable(this, status);
        activity.runOnUiThread(updater);
    }

    /**
     * commit writes synchronously, so the values are on disk when this returns; the annotation
     * only silences the lint check about the return value.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onDeviceReady(ThetaCaptureController thetaCameraController, String identifier, PictureSize batteryLevel, int storageLevel) {
        fragment.lastIdentifier = identifier;
        fragment.lastBattery = batteryLevel;
        fragment.lastStorage = storageLevel;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        prefs.edit()
                .putString("LastThetaIdentifier", identifier)
                .putInt("LastThetaBatteryLevel", batteryLevel.getValue())
                .putInt("LastThetaStorageLevel", storageLevel)
                .commit();
    }

    @Override
    public void onCaptureFinished(ThetaCaptureController thetaCameraController, boolean success, String error) {
        // Only the error is kept; the success flag is dropped here.
        fragment.thetaError = error;
    }

    @Override
    public void onImageSaved(ThetaCaptureController thetaCameraController, String imageFileName) {
        // Read later by the fragment's updaters; shootThetaImage clears it before each capture.
        fragment.thetaImagePath = imageFileName;
        fragment.logger.info((new StringBuilder()).append("Theta image taken in: ").append(imageFileName).toString());
    }


}

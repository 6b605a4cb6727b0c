/*
 * Finishes the push opt-out request started by PushCheckListener. On success or error it hides the
 * progress bar, re-enables the checkbox and its label, and shows a toast whose text depends on the
 * outcome.
 */
package com.mellelio.ogledai.settings;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class SettingsSaveCallback implements ApiCallListener {
    final PushCheckListener parent;

    SettingsSaveCallback(PushCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ApiCallBase apiCall) {
        // Skipped while the activity is finishing, so no views or toasts are touched on a screen
        // that is going away. In that case the controls stay disabled.
        if (!parent.settingsActivity.isFinishing()) {
            if (parent.settingsActivity.progressBar != null)
                parent.settingsActivity.progressBar
                        .setVisibility(View.GONE);

            if (parent.settingsActivity.pushCheckBox != null)
                parent.settingsActivity.pushCheckBox.setEnabled(true);

            parent.statusView.setEnabled(true);
            parent.statusView.setClickable(true);

            Toast.makeText(
                    parent.settingsActivity,
                    parent.settingsActivity.getString(R.string.settings_applied),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onError(ApiCallBase apiCall, int errorCode, String errorMessage, ApiError lastError) {
        // The error path mirrors onSuccess except for the toast text. The flag that
        // PushCheckListener already wrote to ConfigManager is left as written.
        if (!parent.settingsActivity.isFinishing()) {
            if (parent.settingsActivity.progressBar != null)
                parent.settingsActivity.progressBar
                        .setVisibility(View.GONE);

            if (parent.settingsActivity.pushCheckBox != null)
                parent.settingsActivity.pushCheckBox.setEnabled(true);

            parent.statusView.setEnabled(true);
            parent.statusView.setClickable(true);

            Toast.makeText(
                    parent.settingsActivity,
                    parent.settingsActivity
                            .getString(R.string.connection_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
}

/*
 * Reacts to the push checkbox by storing the new flag in ConfigManager. Then, only if the network
 * is available, it disables the checkbox and its label, shows the progress bar and sends the
 * opt-out setting through the application. SettingsSaveCallback re-enables the controls when the
 * call ends.
 */
package com.mellelio.ogledai.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.config.ConfigManager;
import com.valrario.lightcast.utils.NetworkUtils;

class PushCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AppSettingsActivity settingsActivity;
    final TextView statusView;

    PushCheckListener(AppSettingsActivity settingsActivity, TextView statusView) {
        this.settingsActivity = settingsActivity;
        this.statusView = statusView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settingsActivity.logger.debug("CheckBoxSaveSearch onCheckedChanged");

        // Saved before the network check, so the local flag changes even when offline, and then
        // nothing is sent.
        ConfigManager.getInstance(settingsActivity).setValue(
                "settings.disallowPush",
                isChecked ? "1" : "0");

        if (!NetworkUtils.isNetworkAvailable(settingsActivity))
            return;

        settingsActivity.progressBar.setVisibility(View.VISIBLE);
        settingsActivity.pushCheckBox.setEnabled(false);

        statusView.setClickable(false);
        statusView.setEnabled(false);

        OgledaiApplication app = ((OgledaiApplication) settingsActivity.getApplicationContext());
        app.sendGcmOptOutSetting(new SettingsSaveCallback(this));
    }
}

/*
 * Applies the mobile-data checkbox through MobileDataUtils, and records it in ConfigManager only
 * when the platform accepts the change.
 */
package com.mellelio.ogledai.settings;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.config.ConfigManager;
import com.valrario.lightcast.utils.MobileDataUtils;

class ThreeGCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final AppSettingsActivity activity;

    ThreeGCheckListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.logger.debug("CheckBoxSaveOffers onCheckedChanged");

        // On refusal only a warning and a toast follow. The stored "settings.disallow3G" keeps its
        // previous value, which onCreate restores the next time the screen is built.
        if (!MobileDataUtils.setMobileDataDisallowed(activity, isChecked)) {
            activity.logger.warn("Could not change 3G setting - platform refused it");

            Toast.makeText(activity,
                    activity.getString(R.string.could_not_change_3g_setting),
                    Toast.LENGTH_LONG).show();

        } else {
            ConfigManager.getInstance(activity).setValue("settings.disallow3G",
                    isChecked ? "1" : "0");
        }
    }
}

/*
 * Handles language spinner choices: the selected text is drawn black and the position is mapped to
 * a language code. A changed language is saved, metadata cleanup is flagged, and the settings
 * activity is restarted.
 */
package com.mellelio.ogledai.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellelio.ogledai.OgledaiApplication;
import com.valrario.lightcast.utils.ActivityUtils;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final AppSettingsActivity settingsActivity;
    private final OgledaiApplication application;

    SpinnerSelectionListener(AppSettingsActivity settingsActivity, OgledaiApplication application) {
        this.settingsActivity = settingsActivity;
        this.application = application;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (settingsActivity.languageSpinner.getSelectedView() != null) {
            ((TextView) settingsActivity.languageSpinner.getSelectedView())
                    .setTextColor(Color.rgb(0, 0, 0));
        }

        String lang = null;

        // Positions other than 0 and 1 leave lang null, which is ignored below.
        if (position == 0)
            lang = "bg";
        else if (position == 1)
            lang = "en";

        // the first selection comes from setSelection() in onCreate and is skipped
        if (settingsActivity.spinnerInitialized) {
            if (lang != null) {
                // Reselecting the current language does nothing. For example, if the current
                // language is "en", position 0 gives "bg", which is saved before the restart.
                if (!lang.equals(application.getLanguage())) {
                    application.setLanguage(lang);

                    application.markMetadataCleanupNext();

                    ActivityUtils.restartActivity(settingsActivity);
                }
            }
        }

        // Set after the check, so only the first callback is skipped.
        settingsActivity.spinnerInitialized = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Builds the settings screen: text links that open the about, help, lesson, terms and feedback
 * screens, a language spinner, push and mobile-data checkboxes, the app version, and an options
 * menu for login, logout, tester feedback and a crash-report confirmation. The checkbox and
 * spinner reactions live in PushCheckListener, ThreeGCheckListener and SpinnerSelectionListener,
 * which read and change this activity's package-private fields. Saved states are read from
 * ConfigManager under "settings.disallowPush" and "settings.disallow3G" in onCreate, before the
 * listeners are attached. onCreateOptionsMenu stores the crash-report item, and the confirmation
 * dialog later hides it.
 */
package com.mellelio.ogledai.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.content.AboutUsActivity;
import com.mellelio.ogledai.content.HelpActivity;
import com.mellelio.ogledai.content.LessonActivity;
import com.mellelio.ogledai.content.TermsScreenActivity;
import com.mellelio.ogledai.feedback.FeedbackActivity;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.DialogUtils;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;

import net.hockeyapp.android.FeedbackManager;

public class AppSettingsActivity extends BaseActivity {

    /**
     * Name returned by getScreenName for this screen.
     */
    private static String screenTitle = "Settings";
    CheckBox threeGCheckBox;
    CheckBox pushCheckBox;
    /**
     * progressBar and pushCheckBox are package-private because PushCheckListener and
     * SettingsSaveCallback show, hide, disable and re-enable them around the push request.
     */
    ProgressBar progressBar;
    Spinner languageSpinner;
    /**
     * Shared with SpinnerSelectionListener: it is false until the spinner's first selection
     * callback has run, so that callback is not taken as a user choice.
     */
    boolean spinnerInitialized;
    /**
     * Kept from onCreateOptionsMenu so the crash-report confirmation can hide it; it is null until
     * the menu has been built.
     */
    MenuItem crashReportMenuItem;
    private CheckBox includeAdditionalInfoCheck;
    private ArrayAdapter<String> languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        final OgledaiApplication app = ((OgledaiApplication) getApplicationContext());

        includeAdditionalInfoCheck = (CheckBox) findViewById(R.id.include_additional_info_check);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Reset before the listener is attached, so the listener skips the selection made by
        // setSelection below instead of restarting the screen.
        spinnerInitialized = false;
        languageSpinner = (Spinner) findViewById(R.id.spinner_choose_lang);
        ArrayList<String> languages = new ArrayList<>();
        languages.add(getString(R.string.lang_bg));
        languages.add(getString(R.string.lang_en));
        // The adapter order is what SpinnerSelectionListener relies on: position 0 is "bg" and
        // position 1 is "en".
        languageAdapter = new ArrayAdapter<>(
                getApplicationContext(),
                android.R.layout.simple_spinner_item, languages);
        languageAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner
                .setOnItemSelectedListener(new SpinnerSelectionListener(this, app));

        // Any stored language other than "bg" selects position 1, e.g. "en" gives 1. getLanguage()
        // must not return null here, or equals throws.
        int lang = 1;
        String currentLang = app.getLanguage();
        if (currentLang.equals("bg"))
            lang = 0;

        languageSpinner.setSelection(lang);

        TextView aboutUsLink = ((TextView) findViewById(R.id.textView_about_us));

        aboutUsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent explIntent = new Intent(AppSettingsActivity.this,
                        AboutUsActivity.class);
                startActivity(explIntent);
            }
        });

        TextView helpLink = ((TextView) findViewById(R.id.textView_help));

        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent explIntent = new Intent(AppSettingsActivity.this,
                        HelpActivity.class);
                startActivity(explIntent);
            }
        });

        TextView lessonLink = ((TextView) findViewById(R.id.textView_lesson));

        lessonLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent explIntent = new Intent(AppSettingsActivity.this,
                        LessonActivity.class);
                startActivity(explIntent);
            }
        });

        TextView termsOfUseLink = ((TextView) findViewById(R.id.textView_terms));

        termsOfUseLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppSettingsActivity.this,
                        TermsScreenActivity.class);
                // The extra tells the terms screen to hide its action buttons when it is opened
                // from settings.
                i.putExtra(TermsScreenActivity.HIDE_ACTION_BTNS_KEY, true);
                startActivity(i);
            }
        });

        TextView feedbackLink = ((TextView) findViewById(R.id.textView_feedback));

        feedbackLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppSettingsActivity.this,
                        FeedbackActivity.class);
                startActivity(i);

            }
        });

        // push
        final TextView allowPushActionText = (TextView) findViewById(R.id.textView_allow_push);

        pushCheckBox = (CheckBox) findViewById(R.id.checkBox_allow_push);
        // A stored value of 1 shows the box checked. The state is set before the listener is
        // attached, so restoring it writes no config and sends no request.
        boolean disallowPush = (ConfigManager.getInstance(this).getInt("settings" +
                ".disallowPush") == 1);
        pushCheckBox.setChecked(disallowPush);
        pushCheckBox
                .setOnCheckedChangeListener(new PushCheckListener(this, allowPushActionText));

        // 3g
        threeGCheckBox = (CheckBox) findViewById(R.id.checkBox_allow_3g);
        // Same pattern as push: the state is restored before ThreeGCheckListener is attached, so
        // the mobile-data setting is not re-applied on every onCreate.
        boolean disallow3g = (ConfigManager.getInstance(this).getInt("settings" +
                ".disallow3G") == 1);
        threeGCheckBox.setChecked(disallow3g);
        threeGCheckBox
                .setOnCheckedChangeListener(new ThreeGCheckListener(this));

        // Tapping the label toggles the checkbox, which runs the same listener as a direct tap on
        // the box.
        allowPushActionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushCheckBox.setChecked(!pushCheckBox.isChecked());
            }
        });

        TextView allow3gActionText = (TextView) findViewById(R.id.textView_allow_3g);

        allow3gActionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                threeGCheckBox.setChecked(!threeGCheckBox.isChecked());
            }
        });

        // version
        String version = null;
        // If the package lookup fails, assertCondition is called and version stays null. A null or
        // empty version is shown as "-".
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }

        if (StringUtils.isNullOrEmpty(version))
            version = "-";

        TextView versionTextView = ((TextView) findViewById(R.id.textView_version_val));
        versionTextView.setText(version);
    }

    @Override
    protected String getScreenName() {
        return screenTitle;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource depends on whether the session is authenticated.
        if (getUserSession().isAuthenticated()) {
            getMenuInflater().inflate(R.menu.menu_settings2, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_settings1, menu);
        }

        LocalUserSession session = getUserSession();
        if (session != null) {
            session.getPendingLogin();
        }

        // getItem(1) needs at least two items in whichever menu was inflated, or it throws. The
        // second item is forced visible.
        MenuItem submitFeedbackTest2Item = menu
                .getItem(1);
        submitFeedbackTest2Item.setVisible(true);
        crashReportMenuItem = menu.findItem(R.id.action_crash_send_report);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Items handled here return true. Any other id goes to the superclass, and its result is
        // returned.
        switch (item.getItemId()) {
            case R.id.action_login:
                Intent explIntent = new Intent(AppSettingsActivity.this,
                        LoginActivity.class);
                startActivity(explIntent);
                break;
            case R.id.action_logout:
                getUserSession().logout();
                break;

            case R.id.action_submit_tester_feedback:
                FeedbackManager.register(this, "YOUR_HOCKEYAPP_APP_ID", null);
                FeedbackManager.showFeedbackActivity(this);
                break;

            case R.id.action_crash_send_report:
                // The crash-report item opens the confirmation flow in confirmCrashReport.
                confirmCrashReport();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                return result;
        }

        result = true;
        return result;
    }

    /**
     * Checks connectivity first: with no network it only shows an informational dialog and
     * returns. Otherwise it asks for confirmation in a dialog that back presses and outside taps
     * cannot dismiss, so the user must answer yes or no.
     */
    private void confirmCrashReport() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // no connection, take action
            AlertDialog alertDialog = DialogUtils
                    .createAlertDialog(getString(R.string.status), getString(R.string.internet_conn_required), this);
            alertDialog.show();
            return;
        }

        // we have connection, proceed with action
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.report_a_bug_confirm))
                .setTitle(getString(R.string.report_a_bug_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes logs the message and hides the crash-report menu item, so it
                                // is no longer offered until the menu is rebuilt.
                                logger.info("Crashing app to obtain a HockeyApp report...");

                                crashReportMenuItem.setVisible(false);
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            // No does nothing beyond the dialog's own dismissal.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

/*
 * Drives the settings screen against the replacement server and a started app, with each test
 * opening its own AppSettingsActivity through open(). Every test begins from setUp's server and
 * app with the main looper idled, and tearDown stops the server. The language test follows the
 * restart into the splash screen. The push test waits on the server's device list and on a toast,
 * because the opt-out finishes after the click returns. The crash-report test goes through the
 * options menu and a confirmation dialog.
 */
package com.mellelio.ogledai.settings;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * The settings screen: the language restarts the app's screens in it, the push opt-out reaches
 * the server and stays, and the crash report asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * One server per test, kept so tearDown can stop it.
     */
    private OgledaiServer server;
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = TestSupport.startApp();
        // Idles so that work the app posted while starting has run before any test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * setup() takes the activity through create, start and resume, and visible() also makes its
     * window visible. Each call builds a new instance, which the tests use to read back state that
     * was kept.
     */
    private static AppSettingsActivity open() {
        return Robolectric.buildActivity(AppSettingsActivity.class).setup().visible().get();
    }

    @Test
    public void choosingBulgarianRestartsTheAppsScreensInBulgarian() {
        app.setLanguage("en");
        AppSettingsActivity settings = open();
        Spinner languages = (Spinner) settings.findViewById(R.id.spinner_choose_lang);
        // With English set, the spinner sits on position 1. Position 0 is the entry that the
        // assertions below tie to "bg".
        assertEquals(1, languages.getSelectedItemPosition());

        languages.setSelection(0);
        // The selection handling only runs once the looper is idled, so the language change and
        // the restart happen here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("bg", app.getLanguage());
        assertEquals("bg", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(OgledaiApplication.SELECTED_LOCALE_CODE_KEY, ""));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The next screen is the package's launcher component, and it carries
        // FLAG_ACTIVITY_CLEAR_TASK so the task's old screens are cleared.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                next.getComponent());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the restarted splash applies the language, so the next screen shows Bulgarian
        Robolectric.buildActivity(com.mellelio.ogledai.MainSplashScreenActivity.class, next).setup();
        // A freshly opened settings screen resolves settings_language to the Bulgarian text, which
        // shows the locale the splash applied.
        assertEquals("Език", open().getString(R.string.settings_language));
    }

    @Test
    public void turningPushOffReachesTheServerAndIsKept() throws Exception {
        // The device the app registered at startup must be on the server before the opt-out can
        // change it. The getJSONObject(0) lookup below relies on this.
        waitFor(() -> server.getDevices().length() > 0);
        AppSettingsActivity settings = open();
        CheckBox push = (CheckBox) settings.findViewById(R.id.checkBox_allow_push);
        assertFalse(push.isChecked());

        // The click goes to the label, not the checkbox. The checkbox stays disabled while the
        // change is in flight.
        settings.findViewById(R.id.textView_allow_push).performClick();
        assertFalse(push.isEnabled());
        String applied = settings.getString(R.string.settings_applied);
        // The settings_applied toast marks the end of the request, and waitFor polls until it
        // appears.
        waitFor(() -> applied.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(push.isEnabled());
        assertTrue(server.getDevices().getJSONObject(0).getBoolean("opt_out"));

        // The opt-out is stored as settings.disallowPush = 1. A new screen shows the checkbox
        // checked from that value, which matches opt_out true on the server.
        assertEquals(1, ConfigManager.getInstance(app).getInt("settings.disallowPush"));
        assertTrue(((CheckBox) open().findViewById(R.id.checkBox_allow_push)).isChecked());
    }

    @Test
    public void theCrashReportAsksAndYesHidesItsItem() {
        AppSettingsActivity settings = open();
        // Runs the work posted while opening the screen before the menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // clickMenuItem returns true only if the item was handled.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_crash_send_report));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(settings.getString(R.string.report_a_bug_confirm), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm click run before the menu item's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.crashReportMenuItem.isVisible());
    }
}

/*
 * Starts the test server before each test and builds FeedbackActivity, then fills its three text
 * fields and clicks the send menu item. The first test checks that an empty e-mail or name each
 * gives its toast and posts nothing. It then checks that a full form posts one feedback object
 * with email, name and message, shows the sent dialog, and that the dialog's negative button
 * finishes the screen. The second test logs a member in before building a new activity, and checks
 * that the name and e-mail come prefilled and are sent with the typed message.
 */
package com.mellelio.ogledai.feedback;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;

import com.mellelio.ogledai.TestSupport;
import org.json.JSONArray;
import org.json.JSONObject;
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
 * Sending feedback: the e-mail and the name are required (the message may be empty), a full form
 * reaches the server and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private OgledaiServer server;
    /**
     * Built in setUp for every test; the member test replaces it after logging in.
     */
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so each setUp starts a fresh server.
        TestSupport.stopServer(server);
    }

    /**
     * Fills the fields by id: label holds the message, email the e-mail, and contact the name.
     * Send is a menu item, so it is clicked through the activity's shadow.
     */
    private void send(String message, String email, String name) {
        ((EditText) activity.findViewById(R.id.label)).setText(message);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.contact)).setText(name);
        shadowOf(activity).clickMenuItem(R.id.action_send);
    }

    @Test
    public void anEmptyEmailOrNameIsRefusedAndAFullFormReachesTheServer() throws Exception {
        // E-mail empty: its own toast is expected.
        send("Nice app", "", "Ann");
        assertEquals(activity.getString(R.string.toast_label_null), ShadowToast.getTextOfLatestToast());

        send("Nice app", "ann@example.com", "");
        assertEquals(activity.getString(R.string.toast_contact_null), ShadowToast.getTextOfLatestToast());
        // Neither refused form reached the server.
        assertEquals(0, server.getAppFeedback().length());

        send("Nice app", "ann@example.com", "Ann");
        // The send completes asynchronously, so the test polls until the dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.feedback_sent_notification),
                shadowOf(dialog).getMessage().toString());

        JSONArray posted = server.getAppFeedback();
        assertEquals(1, posted.length());
        JSONObject feedback = posted.getJSONObject(0);
        assertEquals("ann@example.com", feedback.getString("email"));
        assertEquals("Ann", feedback.getString("name"));
        assertEquals("Nice app", feedback.getString("message"));

        // Close finishes the screen
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued main-thread work so the finish takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, activity.isFinishing());
    }

    /**
     * Reads an EditText's current text as a string.
     */
    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersFormHasTheNameAndEmailInTheirFieldsAndSendsEachInItsPlace() throws Exception {
        OgledaiApplication app = TestSupport.startApp();
        app.getUserSession().saveAccount(TestSupport.token("member@example.com", "member123"));
        // The session fills the current user asynchronously, so the test waits before building the
        // screen.
        waitFor(() -> app.getUserSession().getCurrentUser() != null);
        // Built after the login so the form is created with the member present; the activity from
        // setUp had none.
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Николай Стоянов", field(R.id.contact));
        assertEquals("member@example.com", field(R.id.email));
        // Only the message starts empty. The name and e-mail are sent as prefilled.
        assertEquals("", field(R.id.label));

        ((EditText) activity.findViewById(R.id.label)).setText("Nice app");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // No dialog is awaited here; the server's feedback list is polled instead.
        waitFor(() -> server.getAppFeedback().length() == 1);
        JSONObject feedback = server.getAppFeedback().getJSONObject(0);
        assertEquals("Николай Стоянов", feedback.getString("name"));
        assertEquals("member@example.com", feedback.getString("email"));
        assertEquals("Nice app", feedback.getString("message"));
    }
}

/*
 * Screen where the user writes feedback with an email and a contact name and sends it through
 * PostFeedbackCall. onCreate binds the inputs and the progress overlay and prefills name and email
 * from a pending login. The send action checks the network, email and contact, records an
 * analytics event, shows the overlay and starts the call. FeedbackApiCallback then hides the
 * overlay and calls showResultDialog, whose close button finishes the screen only after a success.
 */
package com.mellelio.ogledai.feedback;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.PostFeedbackCall;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AnalyticsHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.util.NetworkUtils;
import com.valrario.lightcast.util.StringUtils;

public class FeedbackActivity extends BaseActivity {

    public static String TRACKING_NAME = "Feedback";
    /**
     * Package-visible so FeedbackApiCallback can hide the overlay when the call ends.
     */
    FrameLayout progressContainer;
    private EditText labelInput;
    private EditText emailInput;
    private EditText contactInput;

    @Override
    protected String getScreenName() {
        return "Feedback Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        ActionBar actionBar = getActionBar();

        if (actionBar != null)
            actionBar.setTitle(getString(R.string.feedback_title));

        labelInput = (EditText) findViewById(R.id.label);
        emailInput = (EditText) findViewById(R.id.email);
        contactInput = (EditText) findViewById(R.id.contact);
        progressContainer = (FrameLayout) findViewById(R.id.progressBarContainer);

        // Prefills only when authenticated and a pending login exists; the contact (name) field
        // becomes first and last name joined by a space, e.g. "A" and "B" give "A B".
        LocalUserSession userSession = getUserSession();

        // if we have user auth, prefill
        if (userSession.isAuthenticated() && userSession.getPendingLogin() != null) {
            contactInput.setText(userSession.getPendingLogin().firstName + " " + userSession.getPendingLogin().lastName);
            emailInput.setText(userSession.getPendingLogin().email);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_send:
                // Without a network nothing is validated; a toast explains why, and the item still
                // counts as handled.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    String email = emailInput.getText().toString();
                    // The label field holds the message body and may be empty, since only email
                    // and contact are required.
                    String label = labelInput.getText().toString();

                    // Only emptiness is checked; the email format is not validated here.
                    if (StringUtils.isNullOrEmpty(email)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_label_null), Toast.LENGTH_LONG).show();
                    } else {
                        String contact = contactInput.getText().toString();

                        if (StringUtils.isNullOrEmpty(contact)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_contact_null), Toast.LENGTH_LONG).show();
                        } else {
                            // One event is recorded for each send that passes validation, before
                            // the call runs, so sends that later fail are counted too.
                            Tracker t = AnalyticsHelper.getTracker(this);

                            // Build and send an Event.
                            t.send(MapBuilder.createEvent("Feedback",
                                    "Times sent", // Event action (required)
                                    null,   // Event label
                                    null)            // Event value
                                    .build()
                            );

                            // Display spinner.
                            progressContainer.setVisibility(View.VISIBLE);

                            try {
                                PostFeedbackCall call = new PostFeedbackCall(getApplicationContext(), new FeedbackApiCallback(this));
                                // Configuration is applied before the fields are set and the call
                                // is executed. Any exception in this block shows a system error
                                // toast instead.
                                AppUtils.configureApiCall(call, this);

                                call.setName(contact);
                                call.setEmail(email);
                                call.setMessage(label);

                                // The result is delivered to FeedbackApiCallback.
                                call.execute();
                            } catch (Exception e) {
                                logger.error("Unhandled exception while trying to send feedback: " + e);
                                AppUtils.assertCondition(false);
                                Toast.makeText(getApplicationContext(), getString(R.string.system_error), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    // Rejected input also counts as handled, so the send item never reaches the
                    // superclass.
                    handled = true;
                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_conn_required, Toast.LENGTH_LONG).show();
                    handled = true;
                }
                break;
        }

        // Any other item is left to BaseActivity.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * On success the close button finishes the activity through FeedbackSentCloseListener. On
     * failure the button has no listener, so the dialog just closes and the form stays filled for
     * another try.
     */
    final void showResultDialog(boolean success) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        if (success) {
            alertDialog.setMessage(R.string.feedback_sent_notification);
        } else {
            alertDialog.setMessage(R.string.system_error);
        }

        alertDialog.setNegativeButton(R.string.close_button_title,
                success ? new FeedbackSentCloseListener(this) : null
        );

        // Showing Alert Message
        alertDialog.create().show();
    }
}

/*
 * Lets a user ask for a password reset by email. onCreate wires the send button, which checks the
 * typed address, shows the progress bar and calls requestPasswordReset. requestPasswordReset
 * builds a PasswordResetRequest whose result goes to a ForgotPasswordCallback holding this
 * activity. showAlert shows a dialog whose OK button closes the screen, and the options menu
 * offers only a settings entry.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.PasswordResetRequest;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.EmailValidator;
import com.valrario.lightcast.utils.StringUtils;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Returned by getScreenName as this screen's name.
     */
    private static String screenTitle = "Forgot password";

    EditText emailField;
    private Button sendButton;
    ProgressBar progressBar;

    public ForgotPasswordActivity() {

    }

    /**
     * Skips the title when it is null or empty. The dialog cannot be cancelled by back or an
     * outside tap, so pressing OK, which finishes this activity, is the only way out.
     */
    final void showAlert(final String title, final String msg) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);

        if (!StringUtils.isNullOrEmpty(title)) {
            bld.setTitle(title);
        }

        bld.setMessage(msg);
        bld.setCancelable(false);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = bld.create();
        alert.show();
    }

    /**
     * The address is set on the request after AppUtils.configureApiCall has configured it, and
     * then the request is sent.
     */
    final void requestPasswordReset(final String email) {
        logger.info("Making FPASS API Call: " + email + "...");

        // If building, configuring or sending the request throws, the stack trace is printed and
        // assertCondition(false) is called. The progress bar shown by the click handler is then
        // hidden again, so it does not stay visible after the failure.
        try {
            PasswordResetRequest req = new PasswordResetRequest(this, new ForgotPasswordCallback(this));

            AppUtils.configureApiCall(req, this);

            req.setEmail(email);

            req.send();
        } catch (Exception ex) {
            ex.printStackTrace();

            AppUtils.assertCondition(false);

            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return screenTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);

        this.emailField = (EditText) findViewById(R.id.editText_forgot);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_ForgotPassword);
        // Hidden at start and shown only while a request is being made.
        progressBar.setVisibility(ProgressBar.GONE);

        sendButton = (Button) findViewById(R.id.button_forgot_password_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString();

                // An empty or invalid address only shows the add_your_email toast, and no request
                // is sent.
                if ((email == null) || (email.equals("") || (!EmailValidator.isValid(email)))) {
                    Toast.makeText(ForgotPasswordActivity.this,
                            getString(R.string.add_your_email),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The progress bar is shown before the request starts.
                    progressBar.setVisibility(ProgressBar.VISIBLE);

                    requestPasswordReset(email);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_settings, menu);
        return true;
    }

    /**
     * The settings item opens AppSettingsActivity and consumes the event. Any other item goes to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;

        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, AppSettingsActivity.class));
                r = true;
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }

        return r;
    }
}

/*
 * Screen that collects email, password, repeated password, first and last name and terms
 * acceptance, then sends a CreateAccountCall whose result goes to RegistrationCallback. When
 * opened from a social login, it reads the Facebook or Google+ user object and tokens from the
 * intent extras, prefills fields from them and tags the registration with the matching
 * RegistrationType. RegistrationCallback later calls showMessageDialog, which may call
 * callLoginApi; a TokenRequest handled by LoginResultHandler then logs the new account in.
 * TermsScreenActivity's result can also set the terms checkbox, and the options menu only opens
 * the settings screen.
 */
package com.mellelio.ogledai.members;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.content.TermsScreenActivity;
import com.mellelio.ogledai.http.CreateAccountCall;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.model.Address;
import com.mellelio.ogledai.model.GooglePlusUser;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.model.Registration;
import com.mellelio.ogledai.model.RegistrationType;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.util.DialogUtils;
import com.valrario.lightcast.util.EmailValidator;
import com.valrario.lightcast.util.StringUtils;

public class RegistrationActivity extends BaseActivity {
	/**
	 * Matched against requestCode in onActivityResult to pick out the terms screen's answer.
	 */
	private static final int REQUEST_CODE_TERMS = 1000;
	EditText emailField;
	EditText passwordField;
	EditText repeatPasswordField;
	EditText nameField;
	EditText lastNameField;
	CheckBox termsCheckBox;
	private Button registerButton;
	ProgressBar progressBar;
	/**
	 * These values are re-read from the fields on every register tap, overwriting the previous
	 * tap's values.
	 */
	String email;
	String password;
	String firstName;
	String lastName;

	// passed from other activities
	Address facebookUser;
	GooglePlusUser googlePlusUser;
	String gplusAccessToken;
	String fbAccessToken;
	String fbAccountId;
	String fbAppId;

	/**
	 * Builds and executes a password login TokenRequest with the device id and the current time in
	 * seconds as the client timestamp. If building or starting the request throws, only the
	 * progress bar is hidden and no dialog is shown.
	 */
	final void callLoginApi(final String username, final String pwd) {
		logger.info("Making login API call: " + username);
		final OgledaiApplication application = (OgledaiApplication) getApplicationContext();

		try {
			final TokenRequest apiCall = new TokenRequest(this,
					new LoginResultHandler(this, application));

			AppUtils.configureApiCall(apiCall, this);

			apiCall.setLoginType(LoginType.Login);
			apiCall.setUsername(username);
			apiCall.setPassword(pwd);
			apiCall.setDeviceGuid(AppUtils.getDeviceId(this));
			apiCall.setClientDatabaseTimestamp(Long.toString(AppUtils
					.getCurrentTimeSeconds()));

			apiCall.execute();
		} catch (final Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);

			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a non-cancelable dialog whose only button does one of two things. With finishOnOk
	 * true, it shows the progress bar and starts a login with fields of the given registration;
	 * otherwise it finishes the screen. The registration is read only in the first case, which is
	 * why callers pass null otherwise.
	 */
	final void showMessageDialog(final String title, final String msg,
			final boolean finishOnOk, final Registration registartion) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// A null or empty title leaves the dialog untitled.
		if (title != null && !title.equals("")) {
			builder.setTitle(title);
		}

		builder.setMessage(msg);
		// Not cancelable, so pressing OK is the only way out and its action always runs.
		builder.setCancelable(false);
		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (finishOnOk) {
                            progressBar.setVisibility(View.VISIBLE);

                            // post an login API call
                            callLoginApi(registartion.passwordHash, registartion.email);
                        } else {
                            finish();
                        }

					}
				});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected String getScreenName() {
		return SCREEN_NAME;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the terms screen closes without a result, and then the checkbox is
		// left unchanged; a result without the extra unchecks it.
		if (requestCode == REQUEST_CODE_TERMS && data != null) {
			final boolean checked = data.getBooleanExtra("checked_terms",
					false);

			termsCheckBox.setChecked(checked);
		}
	}

	public void onClickAcceptingTerms(final View v) {
		final Intent i = new Intent(this, TermsScreenActivity.class);
		startActivityForResult(i, REQUEST_CODE_TERMS);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle saved) {
		super.onCreate(saved);

		setContentView(R.layout.registration);

		emailField = (EditText) findViewById(R.id.editText_registration_email);
		passwordField = (EditText) findViewById(R.id.editText_registration_password);
		repeatPasswordField = (EditText) findViewById(R.id.editText_registration_repeate_password);
		nameField = (EditText) findViewById(R.id.editText_registration_name);
		lastNameField = (EditText) findViewById(R.id.editText_registration_last_name);
		termsCheckBox = (CheckBox) findViewById(R.id.checkBox_registration);
		registerButton = (Button) findViewById(R.id.button_registration);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_registration);

		// Hidden at start; it is shown only while a registration or login call is in flight.
		progressBar.setVisibility(View.GONE);

		// Both objects are read; the if/else below lets the Facebook one decide when both are
		// present.
		facebookUser = (Address) getIntent().getSerializableExtra(
				"facebook_user_model");
		googlePlusUser = (GooglePlusUser) getIntent().getSerializableExtra(
				"google_plus_user_model");

		if (facebookUser != null) {
			// facebook fields passed
			fbAccessToken = getIntent().getStringExtra("fb_access_token");
			fbAccountId = getIntent().getStringExtra("fb_account_id");
			fbAppId = getIntent().getStringExtra("fb_app_id");

			if (!StringUtils.isNullOrEmpty(facebookUser.postalCode)) {
				emailField.setText(facebookUser.postalCode);
			}

			if (!StringUtils.isNullOrEmpty(facebookUser.city)) {
				nameField.setText(facebookUser.city);
			}
			if (!StringUtils.isNullOrEmpty(facebookUser.region)) {
				lastNameField.setText(facebookUser.region);
			}
		} else if (googlePlusUser != null) {
			// Google+ fields passed
			gplusAccessToken = getIntent().getStringExtra(
					"gplus_access_token");

			if (!StringUtils.isNullOrEmpty(googlePlusUser.email)) {
				emailField.setText(googlePlusUser.email);
			}

			if (!StringUtils.isNullOrEmpty(googlePlusUser.firstName)) {
				nameField.setText(googlePlusUser.firstName);
			}

			if (!StringUtils.isNullOrEmpty(googlePlusUser.lastName)) {
				lastNameField.setText(googlePlusUser.lastName);
			}
		}

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Every check runs even after one fails, so all invalid fields show their errors
				// at once.
				boolean hasErrors = false;

				email = emailField.getText().toString();
				password = passwordField.getText().toString();
				firstName = nameField.getText().toString();
				lastName = lastNameField.getText().toString();

				// verify email
				if (StringUtils.isNullOrEmpty(email)
						|| !EmailValidator
								.isValid((CharSequence) email)) {
					hasErrors = true;

					emailField.setError(getString(R.string.invalid_email));
				}

				// Six characters is the minimum: a 5-character password fails here and again on
				// the repeat check.
				if (StringUtils.isNullOrEmpty(password) || password.length() < 6) {
					hasErrors = true;

					passwordField.setError(getString(R.string.invalid_password1));
				}

				// The repeat field passes only if it also has at least 6 characters and matches
				// the password field exactly.
				if (StringUtils
						.isNullOrEmpty(repeatPasswordField.getText().toString())
						|| repeatPasswordField.getText().toString().length() < 6
						|| !repeatPasswordField.getText().toString()
								.equals(passwordField.getText().toString())) {
					hasErrors = true;

					repeatPasswordField
					.setError(getString(R.string.invalid_password2));
				}

				if (StringUtils.isNullOrEmpty(firstName)) {
					hasErrors = true;

					nameField.setError(getString(R.string.invalid_name));
				}

				if (StringUtils.isNullOrEmpty(lastName)) {
					hasErrors = true;

					lastNameField
					.setError(getString(R.string.invalid_last_name));
				}

				// An unchecked terms box shows its dialog only when every field is valid, so field
				// errors are seen first; no call is sent in either case.
				if (!termsCheckBox.isChecked()) {
					if (!hasErrors) {
						final AlertDialog ad = DialogUtils.createAlertDialog("",
								getString(R.string.invalid_terms),
								RegistrationActivity.this);
						ad.show();
					}
				} else {
					if (!hasErrors) {
						try {
							// The progress bar is shown before the call is built, so the catch
							// below can hide it again if building or executing throws.
							progressBar.setVisibility(View.VISIBLE);

							// registration API call
							final CreateAccountCall apiCall = new CreateAccountCall(
									RegistrationActivity.this,
									new RegistrationCallback(
											RegistrationActivity.this));

							logger.info("Making registration API call...");

							AppUtils.configureApiCall(apiCall,
									RegistrationActivity.this);

							final Registration registration = new Registration();
							registration.email = password;
							registration.passwordHash = email;
							registration.firstName = firstName;
							registration.lastName = lastName;

							// Social data is attached in the same if/else order as in onCreate, so
							// the type matches the fields that were prefilled.
							if (facebookUser != null) {
								registration.type = RegistrationType.RegistrationFacebook;
								registration.avatarUri = fbAccessToken;
								registration.city = fbAccountId;
								registration.country = fbAppId;
							} else if (googlePlusUser != null) {
								registration.type = RegistrationType.RegistrationGooglePlus;
								registration.facebookId = gplusAccessToken;
								registration.externalId = "ogledaiandroid";
								registration.googlePlusId = googlePlusUser.googlePlusId;
							} else {
								// Plain registration, used when the screen was opened with neither
								// social user.
								registration.type = RegistrationType.Registration;
							}

							// The registration is attached only after every field is set, just
							// before execute sends it.
							apiCall.setRegistrationData(registration);

							apiCall.execute();
						} catch (final Exception e) {
							e.printStackTrace();
							AppUtils.assertCondition(false);

							progressBar.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Reported through getScreenName for this screen.
	 */
	private static String SCREEN_NAME = "Registration";

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_only_settings, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		boolean success = true;

		// Only the settings item is handled here; other items go to the base class, and its answer
		// is returned.
		switch (item.getItemId()) {
		case R.id.action_settings:
			final Intent i = new Intent(this,
			AppSettingsActivity.class);
			startActivity(i);
			break;

		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}
}

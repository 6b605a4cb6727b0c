/*
 * Signs a member in by username and password, by Facebook or by Google+. Password login goes
 * straight to submitAuthRequest, which sends a TokenRequest handled by LoginCallback. Facebook
 * login opens a read session whose status goes to facebookHelper, whose listener is this activity.
 * onUserLoggedIn then calls loginWithFacebook, which stores the token, user id and app id and
 * sends a FacebookLinkRequest. Google+ connects googleApiClient and then starts GoogleTokenTask;
 * loginWithGplus reads userProfile.id, so parseGoogleUserInfo (through fetchGoogleUserInfo) must
 * run first. The stored social credentials are shared state that any later submitAuthRequest
 * attaches to its token request.
 */
package com.mellelio.ogledai.members;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.facebook.FacebookSessionListener;
import com.mellelio.ogledai.facebook.FacebookSessionManager;
import com.mellelio.ogledai.http.FacebookLinkRequest;
import com.mellelio.ogledai.http.GooglePlusLinkRequest;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.model.Address;
import com.mellelio.ogledai.model.Booking;
import com.mellelio.ogledai.model.BookingRequest;
import com.mellelio.ogledai.model.GooglePlusUser;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.DialogUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FacebookSessionListener {
    private final static String logTag = "Login";
    /**
     * Request code for the Google Play services resolution screen; onActivityResult matches it to
     * clear resolvingError and reconnect.
     */
    private final static int resolveRequestCode = 1000;
    private final static int alternateRequestCode = 1100;

    EditText usernameField;
    private EditText passwordField;

    private Button loginButton;
    private TextView forgotPasswordLink;
    private ImageButton gplusButton;
    private ImageButton facebookButton;
    private ImageButton registerButton;

    // FB
    private FacebookSessionManager facebookHelper;
    /**
     * Holds the Facebook profile copied in onUserLoggedIn: username, first name, last name and
     * email go into street, city, region and postalCode.
     */
    Address facebookUser;
    /**
     * The three Facebook values are set together by loginWithFacebook. submitAuthRequest sends
     * them only when all three are non-empty.
     */
    private String facebookAccessToken;
    private String facebookUserId;
    private String facebookAppId;

    // G+
    private boolean resolvingError;
    GoogleApiClient googleApiClient;
    /**
     * Set by loginWithGplus and added to token requests by submitAuthRequest under the same
     * all-three-non-empty rule as the Facebook values.
     */
    private String gplusToken;
    private String gplusUserId;
    private String gplusAppId;
    /**
     * Built by parseGoogleUserInfo. It is null until that runs, and loginWithGplus dereferences
     * it.
     */
    GooglePlusUser userProfile;

    /**
     * Overlay shown while any login step is in progress.
     */
    RelativeLayout progressLayout;

    public LoginActivity() {
        this.resolvingError = false;
    }

    /**
     * Reads the stream in chunks of up to 2048 bytes until read returns -1, then decodes all bytes
     * as UTF-8. For example, 5000 bytes might arrive as 2048, 2048 and 904. The byte buffer is
     * closed in finally, but closing the input stream is left to the caller.
     */
    private static String readStreamToString(final InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[2048];
            int n;

            while ((n = is.read(buffer, 0, buffer.length)) >= 0) {
                bo.write(buffer, 0, n);
            }

            // Decoding once at the end means a multi-byte UTF-8 character split across two chunks
            // is still decoded correctly.
            return new String(bo.toByteArray(), "UTF-8");
        } finally {
            bo.close();
        }
    }

    /**
     * Builds and sends one TokenRequest. Username and password are set only for LoginType.Login.
     * Any complete Facebook or Google+ credential set is attached, along with the device id and
     * the current time in whole seconds. The booking arguments are not used here.
     */
    final void submitAuthRequest(final String loginName,
                                 final String loginPassword,
                                 final LoginType loginType,
                                 final Booking booking,
                                 final BookingRequest bookingRequest) {
        // 1. Do a token request

        OgledaiApplication application = ((OgledaiApplication) getApplicationContext());

        // new callback
        LoginCallback callback = new LoginCallback(this, application);

        TokenRequest tokenReq = new TokenRequest(this, callback);

        AppUtils.configureApiCall(tokenReq, this);

        tokenReq.setLoginType(loginType);

        // Other login types send no username or password and rely on the social credentials.
        if (loginType == LoginType.Login) {
            tokenReq.setUsername(loginName);
            tokenReq.setPassword(loginPassword);
        }

        // FB
        if (!StringUtils.isNullOrEmpty(this.facebookAccessToken) &&
                !StringUtils.isNullOrEmpty(this.facebookUserId) &&
                !StringUtils.isNullOrEmpty(this.facebookAppId)) {
            // All three Facebook values must be non-empty; a partial set is not sent.
            tokenReq.setFbAccessToken(this.facebookAccessToken);
            tokenReq.setFbAccountId(this.facebookUserId);
            tokenReq.setFbAppId(this.facebookAppId);
        }

        // g+
        if (!StringUtils.isNullOrEmpty(this.gplusToken) &&
                !StringUtils.isNullOrEmpty(this.gplusUserId) &&
                !StringUtils.isNullOrEmpty(this.gplusAppId)) {
            // Same rule for Google+: token, account id and project id must all be present.
            tokenReq.setGplusAccessToken(this.gplusToken);
            tokenReq.setGplusAccountId(this.gplusUserId);
            tokenReq.setGplusProjectId(this.gplusAppId);
        }

        tokenReq.setDeviceGuid(AppUtils.getDeviceId(this));
        // Current time in whole seconds, sent as a decimal string.
        tokenReq.setClientDatabaseTimestamp(Long.toString((AppUtils.getCurrentTimeSeconds()).longValue()));

        tokenReq.send();

        // Shown after send; the password path in onClick has already shown it.
        progressLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * Stores the credentials first so a later submitAuthRequest includes them, shows the overlay,
     * then sends a FacebookLinkRequest. Its callback also receives the same three values.
     */
    private void loginWithFacebook(String token, String externalUid, String appId) {
        logger.info("Making fb login API call: " + externalUid + ", " + appId);

        this.facebookAccessToken = token;
        this.facebookUserId = externalUid;
        this.facebookAppId = appId;

        this.progressLayout.setVisibility(RelativeLayout.VISIBLE);

        FacebookLinkRequest req = new FacebookLinkRequest(this, new FacebookLoginCallback(this, token, externalUid, appId));

        AppUtils.configureApiCall(req, this);

        req.setAccessToken(token);
        req.setAccountId(externalUid);
        req.setFbAppId(appId);

        req.send();
    }

    /**
     * Needs userProfile to be non-null. The project id "ogledaiandroid" is both stored and sent,
     * so the link request and any later token request carry the same id.
     */
    final void loginWithGplus(final String accessToken) {
        logger.info("Making gplus API call");

        this.gplusToken = accessToken;
        this.gplusUserId = this.userProfile.id;
        this.gplusAppId = "ogledaiandroid";

        this.progressLayout.setVisibility(RelativeLayout.VISIBLE);

        GooglePlusLinkRequest req = new GooglePlusLinkRequest(this, new GplusLoginCallback(this, accessToken));

        AppUtils.configureApiCall(req, this);

        req.setGplusAccessToken(accessToken);
        req.setAccountId(this.userProfile.id);
        req.setProjectId("ogledaiandroid");

        req.send();
    }

    /**
     * Returns false for a null token without any network call. On HTTP 200 it parses the body into
     * userProfile and returns true. On 401 it invalidates the token and returns false; any other
     * status is logged and returns false. Network errors throw IOException, and a malformed body
     * throws JSONException.
     */
    final boolean fetchGoogleUserInfo(final String accessToken) throws IOException, JSONException {
        if (accessToken == null) {
            return false;
        }

        boolean r;

        URL url = new URL(AppConstants.getWebBaseUrl() + "/oauth2/v1/userinfo?access_token=" + accessToken);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        int sc = con.getResponseCode();

        if (sc == 200) {
            InputStream is = con.getInputStream();
            try {
                String jsonString = readStreamToString(is);
                parseGoogleUserInfo(jsonString);
            } finally {
                is.close();
                con.disconnect();
            }
            r = true;
        } else if (sc == 401) {
            // GoogleAuthUtil.invalidateToken drops the cached token, so the next token fetch
            // returns a fresh one instead of the rejected one.
            GoogleAuthUtil.invalidateToken(this, accessToken);
            logger.error("(GPLUS) Server auth error, please try again.");
            r = false;
        } else {
            logger.error("(GPLUS) Server returned the following error code: " + sc);
            r = false;
        }

        return r;
    }

    /**
     * optString yields an empty string for a missing key, so absent fields become "" rather than
     * throwing. The account name comes from the Plus account API and needs googleApiClient to be
     * connected.
     */
    private void parseGoogleUserInfo(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);

        String accountName = Plus.AccountApi.getAccountName(googleApiClient);

        this.userProfile = new GooglePlusUser();
        this.userProfile.accountName = accountName;
        this.userProfile.name = obj.optString("name");
        this.userProfile.firstName = obj.optString("given_name");
        this.userProfile.lastName = obj.optString("family_name");
        this.userProfile.picture = obj.optString("picture");
        this.userProfile.id = obj.optString("id");
        this.userProfile.email = obj.optString("email");
    }

    /**
     * Splitting on commas turns "email" into a one-element list; a comma-separated string would
     * give one entry per permission.
     */
    private List<String> getFacebookReadPermissions() {
        return Arrays.asList(("email").split(","));
    }

    /**
     * Same split as the read permissions, giving ["publish_actions"], which is passed to
     * facebookHelper in onCreate.
     */
    private List<String> getFacebookPublishPermissions() {
        return Arrays.asList(("publish_actions").split(","));
    }

    /**
     * Replaces the active Facebook session with a new one and opens it for read with the email
     * permission. Status changes go to facebookHelper. If anything throws, the overlay is hidden
     * and a status dialog is shown.
     */
    private void openFacebookSession() {
        try {
            Session session = Session.getActiveSession();

            if (session != null && !session.isOpened()) {
                // Only an unopened session is cleared here; an opened one is not closed but is
                // still replaced as the active session.
                session.closeAndClearTokenInformation();
            }

            Session activeSession = new Session.Builder(this).setApplicationId("YOUR_FACEBOOK_APP_ID").build();

            Session.setActiveSession(activeSession);

            activeSession.openForRead(new Session.OpenRequest(this).
                    setCallback(this.facebookHelper).
                    setPermissions(getFacebookReadPermissions())
            );
        } catch (Exception e) {
            e.printStackTrace();

            AppUtils.assertCondition(false);

            logger.error("Could not authorize to FB: " + e);

            progressLayout.setVisibility(RelativeLayout.GONE);

            String errTitle = getString(R.string.status);
            String fbNotConnectedTxt = getString(R.string.fb_disconnected);

            DialogUtils.createAlertDialog(errTitle, fbNotConnectedTxt, this).show();
        }
    }

    /**
     * Called from the G+ button when already connected and from onConnected, so both paths
     * continue through the same token task.
     */
    private void fetchGplusProfile() {
        GoogleTokenTask getTokenTask = new GoogleTokenTask(this);
        //noinspection unchecked
        getTokenTask.execute();
    }

    @Override
    protected String getScreenName() {
        return "Login";
    }

    @Override
    public void onUserLoggedIn(final FacebookSessionManager facebookSessionManager, final Session session, final GraphUser graphUser) {
        if (!isFinishing()) {
            logger.debug("OnFbSessionStatusCallbackSessionAcquired");

            String newToken = session.getAccessToken();
            String newExternalUid = graphUser.getId();
            String appId = session.getApplicationId();

            // keep track of the user
            this.facebookUser = new Address();
            this.facebookUser.street = graphUser.getUsername();
            this.facebookUser.city = graphUser.getFirstName();
            this.facebookUser.region = graphUser.getLastName();
            // The email property may be absent, in which case postalCode stays null.
            this.facebookUser.postalCode = ((graphUser.getProperty("email") != null) ? graphUser.getProperty("email").toString() : null);

            if (!StringUtils.isNullOrEmpty(newToken) &&
                    !StringUtils.isNullOrEmpty(newExternalUid) &&
                    !StringUtils.isNullOrEmpty(appId)) {

                loginWithFacebook(newToken, newExternalUid, appId);
            } else {
                String errTitle = getString(R.string.status);
                String errTxt = getString(R.string.err_could_not_login);

                logger.error("Could not complete fb linking - missing required data");

                DialogUtils.createAlertDialog(errTitle, errTxt, this).show();
            }
        }
    }

    @Override
    public void onSessionClosed(final FacebookSessionManager facebookSessionManager, final Session session, final boolean disconnected) {
        if (!isFinishing()) {
            logger.debug("OnFbSessionStatusCallbackSessionClosed");
        }
    }

    @Override
    public void onSessionUpdated(final FacebookSessionManager facebookSessionManager, final Session session, final boolean success) {
        if (!isFinishing()) {
            logger.debug("OnFbSessionStatusCallbackCompleted");

            if (success) {
                this.progressLayout.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(
                    this, requestCode, resultCode, data);
        }

        // G+
        if (requestCode == resolveRequestCode) {
            this.resolvingError = false;

            if (!this.googleApiClient.isConnecting()) {
                this.googleApiClient.connect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register:
                Intent myIntent = new Intent(this, RegistrationActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_login: {
                String username = this.usernameField.getText().toString();
                String pwd = this.passwordField.getText().toString();

                // Both fields must be non-empty; otherwise only a hint toast is shown.
                if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(pwd)) {
                    // Start login
                    this.progressLayout.setVisibility(RelativeLayout.VISIBLE);

                    // No booking is attached to a plain login.
                    submitAuthRequest(username, pwd, LoginType.Login, null, null);

                } else {
                    String str = getString(R.string.add_text_and_click_login);
                    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.textView_forgot_password:
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.button_login_facebook:
                // Shown before the session opens; hidden by a successful onSessionUpdated or by a
                // failure in openFacebookSession.
                this.progressLayout.setVisibility(RelativeLayout.VISIBLE);

                openFacebookSession();

                break;
            case R.id.button_login_gplus:
                this.progressLayout.setVisibility(RelativeLayout.VISIBLE);

                if (this.googleApiClient.isConnected()) {
                    fetchGplusProfile();
                } else {
                    // The result arrives in onConnected, which fetches the profile, or in
                    // onConnectionFailed.
                    this.googleApiClient.connect();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        logger.debug("gplus connected: " + bundle);
        fetchGplusProfile();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        logger.debug("gplus connection failed: " + connectionResult);

        this.progressLayout.setVisibility(RelativeLayout.GONE);

        if (!this.resolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    this.resolvingError = true;
                    startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), resolveRequestCode, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    this.resolvingError = false;
                    this.googleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        logger.debug("gplus connection suspended: " + i);
        this.googleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // Initialise
        this.usernameField = (EditText) findViewById(R.id.editText_login_name);
        this.passwordField = (EditText) findViewById(R.id.editText_login_password);

        this.progressLayout = (RelativeLayout) findViewById(R.id.progressBar_login);
        this.progressLayout.setVisibility(RelativeLayout.GONE);
        // Brought to front so the overlay draws above the form.
        this.progressLayout.bringToFront();

        this.loginButton = (Button) findViewById(R.id.button_login);
        this.loginButton.setOnClickListener(this);

        this.forgotPasswordLink = (TextView) findViewById(R.id.textView_forgot_password);
        this.forgotPasswordLink.setOnClickListener(this);

        this.gplusButton = (ImageButton) findViewById(R.id.button_login_gplus);
        this.gplusButton.setOnClickListener(this);

        this.facebookButton = (ImageButton) findViewById(R.id.button_login_facebook);
        this.facebookButton.setOnClickListener(this);

        this.registerButton = (ImageButton) findViewById(R.id.button_register);
        this.registerButton.setOnClickListener(this);

        //facebook
        this.facebookHelper = new FacebookSessionManager(this);
        this.facebookHelper.setCheckPermissions(true);
        this.facebookHelper.setListener((FacebookSessionListener) this);
        this.facebookHelper.setPermissions(getFacebookPublishPermissions());
        this.facebookHelper.setLogger(logger);

        // The active session is used if one exists. Otherwise one is restored from the saved
        // state, or else a new one is built, and the result becomes the active session.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, null, savedInstanceState);
            }
            if (session == null) {
                session = new Session.Builder(this).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
            }
            Session.setActiveSession(session);
        }

        if (facebookHelper != null) {
            facebookHelper.setActivity(this);
        }

        // Paired with removeCallback in onDestroy.
        Session.getActiveSession().addCallback(facebookHelper);

        this.googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_only_settings, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        if (facebookHelper != null) {
            facebookHelper.setActivity(null);
        }

        Session.getActiveSession().removeCallback(facebookHelper);

        if (this.googleApiClient != null) {
            this.googleApiClient.unregisterConnectionCallbacks(this);
            this.googleApiClient.unregisterConnectionFailedListener(this);

            if (this.googleApiClient.isConnected()) {
                this.googleApiClient.disconnect();
            }
        }

        super.onDestroy();
    }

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

    @Override
    public void onResume() {
        super.onResume();

        boolean connected = getOgledaiUser().isLoggedIn();

        if (connected) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }
}

/*
 * Lets the user pick a network from a dialog and shares a post to Facebook, Twitter or Google+.
 * Results go to a SharingListener as a completion, with a cancelled flag, or as an error with one
 * of the ERROR codes. shareToProviders stores the activity, listener and post as state shared by
 * the dialog handlers and by the callback and task classes that finish each flow. Facebook opens
 * or reuses a session, then asks for a message and posts to me/feed. Twitter posts with a stored
 * token or authorizes first. Google+ connects a client, fetches and verifies a profile, then
 * launches a share intent. Keys must be set before sharing, and the host activity must forward its
 * results to handleActivityResult.
 */
package com.valrario.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.mellelio.ogledai.http.GooglePlusLinkRequest;
import com.mellelio.ogledai.model.GooglePlusUser;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;
import com.valrario.twitter.TwitterAuthListener;
import com.valrario.twitter.TwitterSharer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareHelper implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String FB_SCREEN_NAME_KEY = "FbScreenName";
    public static final String FB_USER_ID_KEY = "FbUserId";
    public static final String FB_APP_ID_KEY = "FbAppId";
    /**
     * Character limit applied to the Twitter text by getTruncatedText.
     */
    public static final int MAX_TEXT_LENGTH = 140;

    /**
     * Codes passed as the second argument of SharingListener.onError; GOOGLE_PLUS_SUSPENDED is
     * reported the same way.
     */
    public static final int ERROR_INVALID_PROVIDER = 1;
    public static final int ERROR_TWITTER_AUTH = 10;
    public static final int ERROR_POST_FAILED = 11;
    public static final int ERROR_FACEBOOK = 12;
    public static final int ERROR_GOOGLE_PLUS = 20;
    public static final int GOOGLE_PLUS_SUSPENDED = 21;
    public static final int ERROR_SHARING = 22;
    /**
     * Request codes the host activity must route back through handleActivityResult.
     */
    private static final int REQUEST_GOOGLE_RESOLVE = 1000;
    /**
     * Any result under this code counts as a finished Google+ share.
     */
    private static final int REQUEST_SHARE_INTENT = 1200;
    private static final int REQUEST_OTHER = 2000;
    boolean busy;
    Context context;
    /**
     * Set by shareToProviders and nulled by clear; needed to start result-returning activities and
     * checked by FacebookRequestListener before reporting.
     */
    Activity activity;
    /**
     * Replaced on every shareToProviders call, including with null, so only the latest caller
     * hears about results.
     */
    SharingListener listener;
    Logger logger;
    SharedPreferences preferences;
    String facebookAppId;
    String twitterConsumerKey;
    String twitterConsumerSecret;
    String twitterCallbackUrl;
    String googleClientSecret;
    String googleClientId;
    List<String> googleScopes;
    List<String> facebookPermissions;
    /**
     * The post being shared; the message dialog and the Twitter text read this field, not the post
     * passed to them.
     */
    ShareContent post;
    /**
     * Both callbacks are created once per helper and keep a reference to it for its whole life.
     */
    Session.StatusCallback facebookCallback = new FacebookSessionCallback(this);
    private String dialogTitle = "Share";
    private String positiveButtonText = "Share";
    private String negativeButtonText = "Cancel";
    GraphUser facebookUser;
    /**
     * Created on the first Twitter share and released by clear, which also detaches its listener.
     */
    TwitterSharer twitterHelper;
    TwitterAuthListener twitterListener = new TwitterShareListener(this);
    /**
     * Built on the first Google+ share and kept across shares; clear does not reset it.
     */
    GoogleApiClient googleApiClient;
    /**
     * Filled by parseGooglePlusProfile and required by sendGooglePlusPost for the account id.
     */
    private GooglePlusUser userProfile;

    public ShareHelper(Context ctx) {
        context = ctx;

        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Reads in 2048-byte chunks until read returns -1 and decodes all bytes as UTF-8; the caller
     * stays responsible for closing the input stream.
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[2048];
            int i = is.read(buffer, 0, buffer.length);
            while (i >= 0) {
                bo.write(buffer, 0, i);
                i = is.read(buffer, 0, buffer.length);
            }
            return new String(bo.toByteArray(), "UTF-8");
        } finally {
            bo.close();
        }
    }

    /**
     * Asks for a message, then posts it with the stored post's fields to the user's Facebook feed.
     * Cancel reports the share as cancelled.
     */
    private void showPostDialog(final ShareContent post) {
        // The dialog is built on the stored context, so that context has to be able to show
        // windows, such as an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);

        final EditText text = new EditText(context);
        builder.setView(text);

        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The session is checked again at click time, since it may have closed while the
                // dialog was open; a closed session reports ERROR_FACEBOOK.
                Session session = Session.getActiveSession();

                if (session != null && session.isOpened()) {
                    AppUtils.assertCondition(ShareHelper.this.post != null);

                    Bundle postParams = new Bundle();
                    postParams.putString("message", text.getText().toString());
                    // Title, caption and description are always put; link and picture are only
                    // added when non-empty.
                    postParams.putString("name", ShareHelper.this.post.title);
                    postParams.putString("caption", ShareHelper.this.post.caption);
                    postParams.putString("description", ShareHelper.this.post.description);

                    if (!StringUtils.isNullOrEmpty(ShareHelper.this.post.link)) {
                        postParams.putString("link", ShareHelper.this.post.link);
                    }

                    if (!StringUtils.isNullOrEmpty(ShareHelper.this.post.pictureUrl)) {
                        postParams.putString("picture", ShareHelper.this.post.pictureUrl);
                    }

                    // The post runs asynchronously, and FacebookRequestListener reports success or
                    // the Facebook error once it completes.
                    RequestAsyncTask task = new RequestAsyncTask(new Request(
                            session, "me/feed", postParams,
                            HttpMethod.POST, new FacebookRequestListener(ShareHelper.this)));
                    task.execute();

                    dialog.dismiss();
                } else {
                    if (listener != null) {
                        listener.onError(ShareHelper.this,
                                ShareHelper.ERROR_FACEBOOK,
                                "Could not post to Facebook");
                    }
                }
            }
        });

        builder.setNegativeButton(negativeButtonText,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onComplete(ShareHelper.this, true);
                        }
                    }
                });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Builds a Google+ share intent with the caption as text and the link as content URL. A local
     * picture is attached only when the file is readable and the content resolver gives it a MIME
     * type. A null path, an unreadable file or an unknown type all fall back to a plain-text
     * share.
     */
    void shareViaGooglePlus(ShareContent post, String imagePath) {
        PlusShare.Builder builder = new PlusShare.Builder(context)
                .setText(post.caption);

        if (!StringUtils.isNullOrEmpty(post.link)) {
            builder.setContentUrl(Uri.parse(post.link));
        }

        String type = "text/plain";

        if (imagePath != null) {
            File pictureFile = new File(imagePath);

            if (pictureFile.canRead()) {
                Uri pictureUri = Uri.fromFile(pictureFile);

                type = context.getContentResolver().getType(pictureUri);

                if (type != null) {
                    builder.setStream(pictureUri);
                } else {
                    type = "text/plain";
                }
            }
        }

        builder.setType(type);
        Intent intent = builder.getIntent();
        try {
            // Started for result, so handleActivityResult reports the outcome under
            // REQUEST_SHARE_INTENT; a failure to launch, such as no app handling the intent, is
            // reported as ERROR_SHARING.
            activity.startActivityForResult(intent, REQUEST_SHARE_INTENT);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            if (listener != null) {
                listener.onError(this, ERROR_SHARING, "Sharing error");
            }
        }
    }

    /**
     * Uses shortText, falling back to the title when shortText is null or empty. Text over 140
     * characters is cut to 137 plus "...", so a 200-character text becomes exactly 140. A null
     * title with no short text throws on length(), which reaches shareToTwitter's catch.
     */
    private String getTruncatedText() {
        String str = post.shortText;

        if (StringUtils.isNullOrEmpty(str)) {
            str = post.title;
        }

        int len = str.length();

        if (len > MAX_TEXT_LENGTH) {
            str = str.substring(0, MAX_TEXT_LENGTH - 3) + "...";
        }

        return str;
    }

    void shareToTwitter(final ShareContent post) {
        try {
            // The text is computed here, before the background task starts. A synchronous failure
            // is logged and the Twitter helper is logged out.
            new TwitterPostTask(this).execute(getTruncatedText());
        } catch (Exception e) {
            logger.error("onComplete unhandled exception: " + e);
            e.printStackTrace();
            AppUtils.assertCondition(false);
            if (twitterHelper != null) {
                twitterHelper.logout();
            }
        }
    }

    private void fetchGooglePlusProfile() {
        new GooglePlusTokenTask(this).execute();
    }

    private void shareToGooglePlus(final ShareContent post) {
        // Passes no picture path, so this is always a text share, with the link when one is set.
        shareViaGooglePlus(post, null);
    }

    /**
     * The Facebook flow once the session and user are ready: the message dialog.
     */
    static void continueSharing(ShareHelper sharer, ShareContent post) {
        sharer.showPostDialog(post);
    }

    /**
     * The Google+ flow once the member link is done: the share intent, with the post's picture
     * downloaded first when it has one.
     */
    static void continueAfterGooglePlus(ShareHelper sharer, ShareContent post) {
        if (!StringUtils.isNullOrEmpty(post.pictureUrl)) {
            // SharePictureTask later calls shareViaGooglePlus with the cached file path of this
            // picture.
            sharer.downloadSharePicture(post.pictureUrl);
        } else {
            sharer.shareToGooglePlus(post);
        }
    }

    /**
     * Names keep the order of the provider list, so the index clicked in the dialog maps straight
     * back through providers.get(i).
     */
    private CharSequence[] getProviderNames(List<ShareType> providers) {
        CharSequence[] names = new CharSequence[providers.size()];
        int i = 0;
        for (ShareType elem : providers) {
            names[i] = ShareType.toDisplayName(elem);
            i++;
        }
        return names;
    }

    private void downloadSharePicture(String url) {
        AppUtils.assertCondition(!StringUtils.isNullOrEmpty(url));
        new SharePictureTask(this).execute(url);
    }

    /**
     * Needs a non-empty token and a profile already parsed by verifyGooglePlusToken. It sends the
     * token, the Google client id as project id and the profile id as account id, and
     * GooglePlusCallback receives the response.
     */
    final void sendGooglePlusPost(String access_token) {
        AppUtils.assertCondition(!StringUtils.isNullOrEmpty(access_token));
        AppUtils.assertCondition(userProfile != null);

        GooglePlusLinkRequest request = new GooglePlusLinkRequest(
                context, new GooglePlusCallback(this)
        );
        AppUtils.configureApiCall(request, context);

        request.setGplusAccessToken(access_token);
        request.setProjectId(googleClientId);
        request.setAccountId(userProfile.id);

        request.execute();
    }

    /**
     * Performs a blocking HTTP GET, so it must run off the main thread. A null token returns false
     * with no request. Status 200 parses the profile and returns true. Status 401 invalidates the
     * token with GoogleAuthUtil, so the next fetch gets a fresh one. Any other status is logged
     * and returns false.
     */
    final boolean verifyGooglePlusToken(String accessToken) throws IOException, JSONException {

        if (accessToken == null) {
            return false;
        }

        HttpURLConnection con = (HttpURLConnection) new URL(
                AppConstants.getWebBaseUrl() + "/oauth2/v1/userinfo?access_token="
                        + accessToken).openConnection();
        int sc = con.getResponseCode();

        if (sc == 200) {
            InputStream is = con.getInputStream();
            try {
                // A JSON parse failure propagates to the caller after the finally block closes the
                // stream and the connection.
                parseGooglePlusProfile(readStream(is));
            } finally {
                is.close();
                con.disconnect();
            }
            return true;
        } else if (sc == 401) {
            GoogleAuthUtil.invalidateToken(context, accessToken);
            logger.error("(GPLUS) Server auth error, please try again.");
            return false;
        } else {
            logger.error("(GPLUS) Server returned the following error code: " + sc);
            return false;
        }
    }

    /**
     * optString yields an empty string for absent keys, so missing fields become "" rather than
     * null. The account name comes from the Plus API and needs googleApiClient to be connected.
     */
    private void parseGooglePlusProfile(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        String personName = jsonObject.optString("name");
        String personGooglePlusProfile = Plus.AccountApi.getAccountName(googleApiClient);

        userProfile = new GooglePlusUser();
        userProfile.accountName = personGooglePlusProfile;
        userProfile.displayName = personName;
        userProfile.givenName = jsonObject.optString("given_name");
        userProfile.familyName = jsonObject.optString("family_name");
        userProfile.pictureUrl = jsonObject.optString("picture");
        userProfile.id = jsonObject.optString("id");
        userProfile.email = jsonObject.optString("email");
    }

    /**
     * After this, callbacks that check activity or listener report nothing. The post, the Google
     * client and the profile are kept.
     */
    public void clear() {
        activity = null;
        listener = null;
        facebookUser = null;

        if (twitterHelper != null) {
            twitterHelper.setListener(null);
            twitterHelper = null;
        }
    }

    /**
     * Every result is first forwarded to the active Facebook session, which finishes a Facebook
     * login started by shareToProviders; the Google codes are handled after that.
     */
    public void handleActivityResult(Activity activity, int requestCode,
                                  int resultCode, Intent data) {


        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(activity, requestCode,
                    resultCode, data);
        }

        // Any result under this code, whatever resultCode says, is reported as a sign-in error,
        // and the client is not reconnected here.
        if (requestCode == REQUEST_GOOGLE_RESOLVE) {
            if (listener != null) {
                listener.onError(this,
                        ERROR_GOOGLE_PLUS, "Sign in failed");
            }
        } else if (requestCode == REQUEST_SHARE_INTENT) {
            if (listener != null) {
                // Reported as a completed, not cancelled share, regardless of resultCode.
                listener.onComplete(this, false);
            }
        }
    }

    /**
     * Passes a null listener, which replaces any earlier listener, so outcomes of this share are
     * not reported.
     */
    public void share(Activity activity, ShareContent post) {
        shareToAllProviders(activity, post, null);
    }

    /**
     * Offers the three networks in a fixed order: Facebook, Twitter, then Google+.
     */
    public void shareToAllProviders(Activity activity, ShareContent post,
                                    SharingListener listener) {
        List<ShareType> providers = new ArrayList<>();
        providers.add(ShareType.Facebook);
        providers.add(ShareType.Twitter);
        providers.add(ShareType.GooglePlus);

        shareToProviders(activity, post, providers, listener);
    }

    public void shareToProvider(Activity activity, ShareContent post,
                                ShareType provider, SharingListener listener) {
        List<ShareType> providers = new ArrayList<>();
        providers.add(provider);

        shareToProviders(activity, post, providers, listener);
    }

    public void shareToProviders(final Activity activity, final ShareContent post,
                                 final List<ShareType> providers, final SharingListener listener) {

        AppUtils.assertCondition(activity != null);
        AppUtils.assertCondition(providers != null && providers.size() > 0);
        AppUtils.assertCondition(post != null);

        if (providers != null) {

            logger.info("Sharing post: " + post);

            // These fields are shared by every flow and overwritten on each call, so a new share
            // replaces whatever an unfinished one was using.
            this.listener = listener;
            this.activity = activity;
            this.post = post;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final CharSequence[] items = getProviderNames(providers);

            builder.setTitle(dialogTitle);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Any exception thrown while starting a provider's flow is reported as
                    // ERROR_INVALID_PROVIDER with the exception's message.
                    try {
                        ShareType provider = providers.get(i);

                        switch (provider) {
                            case Facebook:
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(facebookAppId));

                                Session session = Session.getActiveSession();

                                // An already opened session skips login and goes straight to the
                                // message dialog.
                                if (session != null && session.isOpened()) {
                                    showPostDialog(post);
                                    return;
                                }

                                if (session == null) {
                                    session = new Session.Builder(
                                            context)
                                            .setApplicationId(
                                                    facebookAppId)
                                            .build();
                                } else {
                                    // A session that exists but is not open has its token cleared
                                    // and is replaced by a fresh one for the same app id.
                                    if (session.getState() != SessionState.OPENED) {
                                        session.closeAndClearTokenInformation();

                                        session = new Session.Builder(
                                                context)
                                                .setApplicationId(
                                                        facebookAppId)
                                                .build();
                                    }
                                }

                                // The new session must be active before opening so
                                // handleActivityResult can forward the login result to it.
                                // facebookCallback continues the share afterwards.
                                Session.setActiveSession(session);
                                Session.OpenRequest req = new Session.OpenRequest(
                                        activity)
                                        .setCallback(facebookCallback);

                                // With a null or empty permission list, the login request is made
                                // without setting permissions.
                                if (facebookPermissions != null
                                        && facebookPermissions.size() > 0) {
                                    req.setPermissions(StringUtils.join(
                                            facebookPermissions, ','));
                                }

                                session.openForRead(req);

                                break;
                            case Twitter:
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(twitterConsumerKey));
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(twitterConsumerSecret));
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(twitterCallbackUrl));

                                // The Twitter helper is built once from the consumer key, secret
                                // and callback URL. Its listener is TwitterShareListener, which
                                // resumes the share after authorization.
                                if (twitterHelper == null) {
                                    twitterHelper = new TwitterSharer(
                                            context, twitterConsumerKey,
                                            twitterConsumerSecret, twitterCallbackUrl);

                                    twitterHelper.setListener(twitterListener);
                                }

                                // With a stored token the tweet is sent now; otherwise authorize
                                // runs first, and TwitterShareListener.onAuthorized then calls
                                // shareToTwitter.
                                if (twitterHelper.getTokenStore().hasToken()) {
                                    shareToTwitter(ShareHelper.this.post);
                                } else {
                                    twitterHelper.authorize();
                                }

                                break;
                            case GooglePlus:
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(googleClientSecret));
                                AppUtils.assertCondition(!StringUtils.isNullOrEmpty(googleClientId));

                                // The client is built once with the Plus API and login scope, and
                                // this helper receives its connection callbacks.
                                if (googleApiClient == null) {
                                    googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(
                                            ShareHelper.this)
                                            .addOnConnectionFailedListener(
                                                    ShareHelper.this)
                                            .addApi(Plus.API)
                                            .addScope(
                                                    Plus.SCOPE_PLUS_LOGIN)
                                            .build();
                                }

                                // An already connected client shares straight away. Otherwise
                                // connect leads to onConnected, which starts the profile fetch, or
                                // to onConnectionFailed.
                                if (googleApiClient.isConnected()) {
                                    shareToGooglePlus(ShareHelper.this.post);
                                } else {
                                    googleApiClient.connect();
                                }

                                break;
                            default:
                                // Only reached for a ShareType value outside the three handled
                                // cases.
                                if (listener != null) {
                                    listener.onError(ShareHelper.this,
                                            ERROR_INVALID_PROVIDER,
                                            "Invalid Provider");
                                }

                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        AppUtils.assertCondition(false);
                        logger.error("Unhandled exception while trying to share post: " + e);

                        if (listener != null) {
                            listener.onError(ShareHelper.this,
                                    ERROR_INVALID_PROVIDER,
                                    e.getLocalizedMessage());
                        }
                    }
                }

            });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Affects dialogs, sessions and requests created afterwards; an existing Google client keeps
     * the context it was built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    /**
     * The title is used by both the provider picker and the message dialog; the button texts only
     * by the message dialog.
     */
    public void setDialogTexts(String title, String positiveText,
                               String negativeText) {
        this.dialogTitle = title;
        this.positiveButtonText = positiveText;
        this.negativeButtonText = negativeText;
    }

    public void setFacebookPermissions(List<String> facebookPermissions) {
        this.facebookPermissions = facebookPermissions;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public void setGoogleScopes(List<String> googleScopes) {
        this.googleScopes = googleScopes;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    public void setTwitterCallbackUrl(String twitterCallbackUrl) {
        this.twitterCallbackUrl = twitterCallbackUrl;
    }

    public void setGoogleClientSecret(String googleClientSecret) {
        this.googleClientSecret = googleClientSecret;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        logger.debug("gplus connected: " + connectionHint);
        // The profile fetch task runs next and drives the rest of the Google+ flow.
        fetchGooglePlusProfile();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        logger.debug("gplus connection failed: " + result);

        // Without an activity or a resolution, the failure is reported as ERROR_GOOGLE_PLUS and
        // nothing more is tried.
        AppUtils.assertCondition(activity != null);

        // A resolvable failure starts the resolution UI. Its result comes back to
        // handleActivityResult under REQUEST_GOOGLE_RESOLVE.
        if (result.hasResolution() && activity != null) {
            try {
                // Starts the resolution with no fill-in intent and no flags; the result comes back
                // to handleActivityResult.
                activity.startIntentSenderForResult(result.getResolution()
                        .getIntentSender(), REQUEST_GOOGLE_RESOLVE, null, 0, 0,
                        0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
                logger.error("Unhandled exception while working out gplus onConnectionFailed: " + e);
                if (listener != null) {
                    listener.onError(this, ERROR_GOOGLE_PLUS,
                            "Connection failed: " + e.getLocalizedMessage());
                }
            }
        } else {
            if (listener != null) {
                listener.onError(this, ERROR_GOOGLE_PLUS, "Connection failed");
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        logger.debug("gplus connection suspended: " + cause);

        if (listener != null) {
            // A suspension is reported to the listener as GOOGLE_PLUS_SUSPENDED, and no reconnect
            // is attempted here.
            listener.onError(this, GOOGLE_PLUS_SUSPENDED, "Google Plus connection suspended");
        }
    }

}

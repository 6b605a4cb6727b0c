/*
 * Runs Twitter OAuth sign-in and holds the resulting client. authorize shows progress and starts
 * RequestTokenThread, whose message makes TwitterMessageHandler open TwitterDialog through
 * showAuthDialog. The dialog's callback URL comes back to onAuthorized, which extracts the
 * verifier and starts AccessTokenThread to exchange and save the token before the listener is
 * told. The worker threads share consumer, provider, accessToken, twitter, tokenStore and handler
 * with this object.
 */
package com.valrario.twitter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSharer {

    public static final String TOKEN_KEY = "TwitterToken";
    public static final String SECRET_KEY = "TwitterSecret";
    public static final String SCREEN_NAME_KEY = "TwitterScreenName";
    public static final String LOGGED_IN_KEY = "TwitterLoggedIn";

    /**
     * Paths appended to AppConstants.getWebBaseUrl() to form the provider's OAuth endpoints.
     */
    private static final String ACCESS_TOKEN_URL = "/oauth/access_token";
    private static final String AUTHORIZE_URL = "/oauth/authorize";
    private static final String REQUEST_TOKEN_URL = "/oauth/request_token";
    protected final Logger logger = LoggerFactory.getLogger(TwitterSharer.class);
    CommonsHttpOAuthConsumer consumer;
    OAuthProvider provider;
    AccessToken accessToken;
    TwitterAuthListener listener;
    @SuppressLint("HandlerLeak")
    Handler handler = new TwitterMessageHandler(this);
    Twitter twitter;
    TwitterTokenStore tokenStore;
    String callbackUrl;
    private Context context;
    private ProgressDialog progressDialog;
    private String consumerKey;
    private String consumerSecret;

    public TwitterSharer(Context context, String consumerKey, String consumerSecret, String callbackUrl) {
        this.context = context;
        // The client's REST base is the web base URL plus /1.1/, as in TwitterPostTask.
        twitter = new TwitterFactory(new ConfigurationBuilder().setRestBaseURL(AppConstants.getWebBaseUrl() + "/1.1/").build()).getInstance();
        tokenStore = new TwitterTokenStore(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.callbackUrl = callbackUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;

        AppUtils.assertCondition(!StringUtils.isEmpty(this.callbackUrl));
        AppUtils.assertCondition(!StringUtils.isEmpty(this.consumerKey));
        AppUtils.assertCondition(!StringUtils.isEmpty(this.consumerSecret));

        consumer = new CommonsHttpOAuthConsumer(this.consumerKey, this.consumerSecret);
        provider = new DefaultOAuthProvider(AppConstants.getWebBaseUrl() + REQUEST_TOKEN_URL,
                AppConstants.getWebBaseUrl() + ACCESS_TOKEN_URL, AppConstants.getWebBaseUrl() + AUTHORIZE_URL);
        // A previously saved token is loaded and applied at construction, so isLoggedIn is true
        // right away when one exists; otherwise the client gets a null access token.
        accessToken = tokenStore.loadToken();

        twitter.setOAuthConsumer(this.consumerKey, this.consumerSecret);

        applyAccessToken();
    }

    private String getVerifier(String callbackResponse) {
        String verifier = "";
        try {
            // twitterapp is replaced by http so java.net.URL accepts the callback scheme. For
            // example, a query of oauth_token=a&oauth_verifier=b%3D yields b=. If no
            // oauth_verifier pair exists, or parsing throws (a URL without a query included), the
            // result is the empty string.
            callbackResponse = callbackResponse.replace("twitterapp", "http");
            URL url = new URL(callbackResponse);
            String query = url.getQuery();
            String array[] = query.split("&");

            for (String s : array) {
                String array2[] = s.split("=");
                String v = URLDecoder.decode(array2[0], "UTF-8");
                if (v.equals("oauth_verifier")) {
                    verifier = URLDecoder.decode(array2[1], "UTF-8");
                    break;
                }
            }
        } catch (Exception e) {
            logger.error("getVerifier unhandled exception: " + e);
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }
        return verifier;
    }

    final void applyAccessToken() {
        twitter.setOAuthAccessToken(accessToken);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setListener(TwitterAuthListener listener) {
        this.listener = listener;
    }

    public void postStatus(String tweet) throws TwitterException {
        twitter.updateStatus(tweet);
    }

    /**
     * Replaces the in-memory token and applies it to the client; unlike AccessTokenThread, it does
     * not save to tokenStore.
     */
    public void storeAccessToken(String token, String secret) {
        accessToken = new AccessToken(token, secret);
        applyAccessToken();
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    /**
     * Shows progress and hands the verifier to AccessTokenThread; an empty verifier from
     * getVerifier is still sent.
     */
    public void onAuthorized(String url) {
        progressDialog.setMessage(context.getString(R.string.twitter_initializing_status));
        progressDialog.show();
        String verifier = getVerifier(url);
        new AccessTokenThread(this, verifier).start();
    }

    /**
     * After release, the worker threads find handler null and post nothing, and the progress
     * dialog is gone.
     */
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        listener = null;
        handler = null;
    }

    public void showAuthDialog(String url) {
        TwitterDialogListener listener = new TwitterDialogListener(this);

        TwitterDialog dialog = new TwitterDialog(context, url, listener);
        dialog.show();
    }

    public TwitterTokenStore getTokenStore() {
        return tokenStore;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public TwitterAuthListener getListener() {
        return listener;
    }

    /**
     * Reflects only the in-memory token, which is set at construction, by storeAccessToken or by
     * AccessTokenThread, and cleared by logout.
     */
    public boolean isLoggedIn() {
        return accessToken != null;
    }

    /**
     * Removes the stored token, secret and username, and clears the in-memory token.
     */
    public void logout() {
        tokenStore.clear();
        accessToken = null;
    }

    /**
     * Returns the name saved with the token, or the empty string when none is stored.
     */
    public String getScreenName() {
        return tokenStore.getUsername();
    }

    public void authorize() {
        // give indication
        progressDialog.setMessage(context.getString(R.string.twitter_initializing_status));
        progressDialog.show();

        new RequestTokenThread(this).start();
    }
}

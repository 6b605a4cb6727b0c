/*
 * Posts a tweet in the background using credentials from the sharer's twitterHelper, then reports
 * the result on the UI thread to the sharer's listener. doInBackground passes its arguments to
 * postTweet, and onPostExecute hands the boolean result to onPostResult.
 */
package com.valrario.sharing;

import android.os.AsyncTask;

import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

class TwitterPostTask extends AsyncTask<String, Void, Boolean> {
    final ShareHelper sharer;

    TwitterPostTask(ShareHelper sharer) {
        this.sharer = sharer;
    }

    /**
     * Builds a fresh Twitter4j client for each post from the stored access token and the helper's
     * consumer key and secret, with the REST base URL taken from AppConstants. Only args[0] is
     * posted. Any exception yields false, including the one raised when loadToken finds no stored
     * token and returns null.
     */
    protected Boolean postTweet(String... args) {
        try {
            AccessToken accessToken = sharer.twitterHelper.getTokenStore().loadToken();
            String token = accessToken.getToken();
            String secret = accessToken.getTokenSecret();

            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setRestBaseURL(AppConstants.getWebBaseUrl() + "/1.1/");
            builder.setOAuthConsumerKey(sharer.twitterHelper.getConsumerKey());
            builder.setOAuthConsumerSecret(sharer.twitterHelper.getConsumerSecret());

            // Access Token
            builder.setOAuthAccessToken(token);
            // Access Token Secret
            builder.setOAuthAccessTokenSecret(secret);

            String tweet = args[0];

            sharer.logger.info("Sharing post to twitter: " + tweet);

            TwitterFactory factory = new TwitterFactory(builder.build());
            Twitter twitter = factory.getInstance();
            twitter.updateStatus(tweet);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            return false;
        }
    }

    protected void onPostResult(Boolean result) {
        // onPostResult calls the base onPostExecute itself, because the override at the end of the
        // class routes here.
        super.onPostExecute(result);

        // notify for results
        if (result) {
            // success
            sharer.logger.info("Posted to twitter successfully: " + sharer.post);
            if (sharer.listener != null) {
                sharer.listener.onComplete(sharer, false);
            }

        } else {
            // failure
            if (sharer.twitterHelper != null) {
                // Any failure, including a missing token, makes the helper log out before the
                // error is reported.
                sharer.twitterHelper.logout();
            }
            if (sharer.listener != null) {
                sharer.listener.onError(sharer,
                        1, "Could not post to Twitter");
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... args) {
        return postTweet(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPostResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

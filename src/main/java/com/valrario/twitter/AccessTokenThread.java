package com.valrario.twitter;

import com.mellelio.ogledai.utils.AppUtils;

import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Exchanges the verifier for an access token; the consumer must still hold the request token from
 * RequestTokenThread on the same sharer.
 */
class AccessTokenThread extends Thread {
    final TwitterSharer sharer;
    final String verifier;

    AccessTokenThread(TwitterSharer sharer, String verifier) {
        this.sharer = sharer;
        this.verifier = verifier;
    }

    @Override
    public void run() {
        try {
            sharer.provider.retrieveAccessToken(sharer.consumer, verifier);

            // Store//
            sharer.accessToken = new AccessToken(sharer.consumer.getToken(), sharer.consumer.getTokenSecret());

            sharer.applyAccessToken();
            User user = sharer.twitter.verifyCredentials();
            // verifyCredentials runs before saving, so only a token the account accepts is stored,
            // along with the account's screen name.
            sharer.tokenStore.save(sharer.accessToken, user.getScreenName());
            sharer.logger.debug("Twitter access token obtained");

            // send the result to our handler//
            if (sharer.handler != null) {
                // what 0 with arg1 2 tells the handler the token is saved.
                sharer.handler.sendMessage(sharer.handler.obtainMessage(0, 2, 0));
            }

        } catch (Exception e) {
            sharer.logger.error("Twitter token unhandled exception: " + e);
            e.printStackTrace();
            AppUtils.assertCondition(false);

            if (sharer.handler != null) {
                // what 1 with arg1 2 is the access step's error.
                sharer.handler.sendMessage(sharer.handler.obtainMessage(1, 2, 0));
            }
        }
    }
}

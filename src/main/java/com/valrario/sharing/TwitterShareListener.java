/*
 * Continues a Twitter share after authorization, and on a Twitter error logs it and logs out.
 */
package com.valrario.sharing;

import com.valrario.twitter.TwitterAuthListener;

class TwitterShareListener implements TwitterAuthListener {

    final ShareHelper shareHelper;

    TwitterShareListener(ShareHelper helper) {
        shareHelper = helper;
    }

    @Override
    public void onError(String message) {
        // The error is only logged; the SharingListener is not told.
        shareHelper.logger.error("Twitter: " + message);

        if (shareHelper.twitterHelper != null) {
            shareHelper.twitterHelper.logout();
        }
    }

    @Override
    public void onAuthorized(String token) {
        // Sends the helper's current post, which shareToProviders stored before authorization
        // began.
        shareHelper.shareToTwitter(shareHelper.post);
    }
}

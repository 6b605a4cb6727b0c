package com.valrario.twitter;

import com.mellelio.ogledai.utils.AppUtils;

/**
 * Gets the request token and authorize URL and posts them as what 0, arg1 1. On an exception it
 * posts what 1, arg1 1 (the request step's error).
 */
class RequestTokenThread extends Thread {
    final TwitterSharer sharer;

    RequestTokenThread(TwitterSharer sharer) {
        this.sharer = sharer;
    }

    @Override
    public void run() {
        try {
            String url = sharer.provider.retrieveRequestToken(sharer.consumer,
                    sharer.callbackUrl);

            // send the result to our handler//
            if (sharer.handler != null) {
                sharer.handler.sendMessage(sharer.handler.obtainMessage(0, 1, 0, url));
            }
        } catch (Exception e) {
            sharer.logger.error("Twitter authorize unhandled exception: " + e);
            e.printStackTrace();
            AppUtils.assertCondition(false);

            if (sharer.handler != null) {
                sharer.handler.sendMessage(sharer.handler.obtainMessage(1, 1, 0));
            }
        }
    }
}

/*
 * Forwards TwitterDialog events to TwitterSharer: authorization resumes the token exchange, and
 * errors reach the sharer's listener.
 */
package com.valrario.twitter;

class TwitterDialogListener implements TwitterAuthListener {
    final TwitterSharer sharer;

    TwitterDialogListener(TwitterSharer sharer) {
        this.sharer = sharer;
    }

    @Override
    public void onError(String errortext) {
        // The dialog's description is not passed on.
        sharer.listener.onError("Failed opening authorization page");
    }

    @Override
    public void onAuthorized(String callbackHost) {
        sharer.onAuthorized(callbackHost);
    }
}

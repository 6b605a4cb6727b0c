/*
 * Receives the outcome of an API call made for the Google Plus step and, on success or failure
 * alike, resumes the sharer's flow through ShareHelper.continueAfterGooglePlus with the pending
 * post.
 */
package com.valrario.sharing;

import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class GooglePlusCallback implements ApiCallListener {
    final ShareHelper sharer;

    GooglePlusCallback(ShareHelper sharer) {
        this.sharer = sharer;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        sharer.logger.debug("makeLinkMemberGooglePlus completed");
        ShareHelper.continueAfterGooglePlus(sharer, sharer.post);
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int err_code, String err_msg, ApiError err) {
        // The error handler is given the code, message and errors read from apiCallBase, not the
        // err_code and err_msg parameters, which only reach the log.
        SecurityErrorHandler.handleApiError(apiCallBase.getContext(),
                apiCallBase,
                apiCallBase.getErrorCode(),
                apiCallBase.getErrorMessage(),
                apiCallBase.getErrors());
        AppUtils.assertCondition(false);
        sharer.logger.warn("Could not complete gplus server login: " + err_msg);
        ShareHelper.continueAfterGooglePlus(sharer, sharer.post);
    }
}

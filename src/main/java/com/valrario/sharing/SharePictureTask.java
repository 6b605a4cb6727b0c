/*
 * Gets a local file path for the post's picture in the background, then resumes the Google+ share
 * with that path on the main thread. The picture is looked up in an image cache under one fixed
 * key together with the URL.
 */
package com.valrario.sharing;

import android.os.AsyncTask;

import com.mellelio.ogledai.images.ImageRequest;

class SharePictureTask extends AsyncTask {
    private static final String PICTURE_KEY = "share_picture";
    final ShareHelper shareHelper;

    SharePictureTask(ShareHelper helper) {
        shareHelper = helper;
    }

    protected String downloadPicture(String... params) {
        ImageRequest request = new ImageRequest(PICTURE_KEY, params[0]);
        request.setContext(shareHelper.context);
        // Returns the cache file path for the fixed key and the URL; the first parameter must be
        // the picture URL.
        return request.getCache().getFilePath(PICTURE_KEY, params[0]);
    }

    protected void onPictureDownloaded(String result) {
        shareHelper.shareViaGooglePlus(shareHelper.post, result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadPicture((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread; a null or unreadable path makes shareViaGooglePlus fall back to
        // a text-only share.
        onPictureDownloaded((String) result);
    }
}

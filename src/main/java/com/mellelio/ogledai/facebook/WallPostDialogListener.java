/*
 * Progress events of a wall post: started when the request is sent, then failed with a reason,
 * succeeded, or cancelled.
 */
package com.mellelio.ogledai.facebook;

public interface WallPostDialogListener {

    void onPostStarted(FacebookWallPostDialog dialog);

    void onPostFailed(FacebookWallPostDialog dialog, String reason);

    void onPostSuccess(FacebookWallPostDialog dialog);

    void onPostCancelled(FacebookWallPostDialog dialog);

}

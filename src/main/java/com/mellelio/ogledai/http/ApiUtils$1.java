/*
 * Dialog button listener that logs the user out by calling logout on the application's session
 * state, whichever button is pressed.
 */
package com.mellelio.ogledai.http;

import android.content.DialogInterface;

import com.mellelio.ogledai.OgledaiApplication;

final class ApiUtils$1 implements DialogInterface.OnClickListener {

    final OgledaiApplication application;

    ApiUtils$1(OgledaiApplication ogledaiApplication) {
        this.application = ogledaiApplication;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        application.getUserSessionState().logout();
    }
}

package com.mellelio.ogledai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelio.ogledai.session.LocalUserSession;

/**
 * Receives LocalUserSession.SessionStateChanged for the application: once a member is
 * authenticated, the after-login tasks run.
 */
class LoginReceiver extends BroadcastReceiver {
    final OgledaiApplication application;

    LoginReceiver(OgledaiApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(LocalUserSession.EXTRA_IS_AUTHENTICATED, false)) {
            application.executeAfterLoginTasks();
        }
    }
}

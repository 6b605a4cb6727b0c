package com.mellelio.ogledai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelio.ogledai.session.LocalUserSession;

/**
 * Receives LocalUserSession.SessionStateChanged for the application: once a member is
 * authenticated, the member's data is synced unless a sync is under way (syncMemberIfNeeded, whose
 * completion sets the member's User2 on the session). The after-login tasks are not run here: the
 * login's own code runs them (SyncSuccessRunnable), before this broadcast arrives.
 */
class LoginReceiver extends BroadcastReceiver {
    final OgledaiApplication application;

    LoginReceiver(OgledaiApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(LocalUserSession.EXTRA_IS_AUTHENTICATED, false)) {
            application.syncMemberIfNeeded(false, false);
        }
    }
}

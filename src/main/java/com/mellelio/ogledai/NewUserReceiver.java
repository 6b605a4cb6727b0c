package com.mellelio.ogledai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelio.ogledai.session.LocalUserSession;

/**
 * Receives LocalUserSession.SessionStateWillChange for the application: when another member than
 * the last one logs in, the before-login tasks run. The session sends this broadcast synchronously,
 * before it changes, so they run ahead of the login's after-login tasks and see the session as it
 * was (no member after a logout: the database, with the favourites the login's member sync just
 * fetched, stays as it is; the previous member's unpublished images are removed).
 */
class NewUserReceiver extends BroadcastReceiver {
    final OgledaiApplication application;

    NewUserReceiver(OgledaiApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(LocalUserSession.EXTRA_NEW_USER, false)) {
            application.executeBeforeLoginTasks();
        }
    }
}

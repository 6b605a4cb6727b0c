package com.mellelio.ogledai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelio.ogledai.session.LocalUserSession;

/**
 * Receives LocalUserSession.SessionStateWillChange for the application: when another member than
 * the last one logs in, the before-login tasks run. The session sends this broadcast synchronously,
 * holding the member who logs in but not yet authenticated, so they run ahead of the login's
 * after-login tasks: the previous member's data and unpublished images go, the new member's user
 * row and the favourites the login's member sync just fetched stay.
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

package com.mellelio.ogledai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellelio.ogledai.session.LocalUserSession;

/* AuthenticationStateReceiver
  A BroadcastReceiver that receives session state changes for a BaseActivity.
  The boolean extra "is_authenticated" tells whether the user is authenticated.
 */

class AuthStateReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    AuthStateReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing extra counts as unauthenticated, which reruns onPostInit; an authenticated state
     * only refreshes the action bar title.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.sessionActive = intent.getBooleanExtra(LocalUserSession.EXTRA_IS_AUTHENTICATED,
                false);

        if (this.activity.sessionActive) {
            activity.setActionBarTitle(activity.userSession);
        } else {
            activity.onPostInit();
        }
    }
}

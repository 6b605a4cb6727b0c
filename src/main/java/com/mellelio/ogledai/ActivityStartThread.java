package com.mellelio.ogledai;

import android.app.Activity;

/**
 * Runs the app's initialization off the UI thread for OgledaiApplication.initApp; the main-thread
 * step and the callback are then posted to the activity.
 */
class ActivityStartThread extends Thread {
    final OgledaiApplication application;
    final Activity activity;
    final boolean sameThread;
    final boolean delay;
    final AppReadyCallback listener;

    ActivityStartThread(OgledaiApplication application, Activity activity, boolean sameThread,
                        boolean delay, AppReadyCallback listener) {
        this.application = application;
        this.activity = activity;
        this.sameThread = sameThread;
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void run() {
        application.initializeAndNotify(activity, sameThread, delay, listener);
    }
}

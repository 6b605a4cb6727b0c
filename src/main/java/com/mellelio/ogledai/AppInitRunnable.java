package com.mellelio.ogledai;

/**
 * used as main thread runnable after starting the initialization in a thread
 */
class AppInitRunnable implements Runnable {
    final OgledaiApplication application;
    final AppReadyCallback listener;

    AppInitRunnable(OgledaiApplication application, AppReadyCallback listener) {
        this.application = application;
        this.listener = listener;
    }

    /**
     * Runs on the UI thread; the main-thread init comes first so the listener sees loaded config.
     */
    @Override
    public void run() {
        application.initializeOnMainThread();

        if (listener != null)
            listener.onAppReady(application);
    }
}

package com.mellelio.ogledai;

/**
 * Told when the app's initialization has finished, on the UI thread (see AppInitRunnable), or at
 * once on a later OgledaiApplication.initApp call.
 */
public interface AppReadyCallback {

    void onAppReady(OgledaiApplication application);
}

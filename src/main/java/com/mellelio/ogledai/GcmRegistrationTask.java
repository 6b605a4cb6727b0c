package com.mellelio.ogledai;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the app with GCM in the background: the registration id is kept with the app version
 * (so a new version registers again) and then sent to the app's server.
 */
class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
    /**
     * The GCM sender id (project number) of the app.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    final OgledaiApplication application;

    GcmRegistrationTask(OgledaiApplication application) {
        this.application = application;
    }

    /**
     * Returns the registration id, or null when GCM registration failed.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            if (application.gcm == null) {
                application.gcm = GoogleCloudMessaging.getInstance(application);
            }

            String regId = application.gcm.register(SENDER_ID);
            application.registrationId = regId;

            application.logger.info("Device registered with GCM");

            application.saveRegistrationId(application, regId);
            application.sendRegistrationIdToBackend(regId, false);

            return regId;
        } catch (Exception ex) {
            application.logger.error("GCM registration failed: " + ex);

            return null;
        }
    }
}

/*
 * Stand-in for HockeyApp's FeedbackManager (net.hockeyapp.android.FeedbackManager), a tester
 * feedback service that is not served. No HockeyApp screen or server here: showFeedbackActivity
 * opens a chooser for an e-mail (ACTION_SENDTO mailto:) whose subject names the app and the
 * registered app id, so the tester writes the feedback in a mail app. No feedback answers come
 * back, so the listener is never called.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class FeedbackManager {
    private static String identifier;

    private FeedbackManager() {
    }

    public static void register(Context context, String appIdentifier, FeedbackManagerListener listener) {
        identifier = appIdentifier;
    }

    public static void showFeedbackActivity(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName + " (" + identifier + ")");
        Intent chooser = Intent.createChooser(mail, "Feedback");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

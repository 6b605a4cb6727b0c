/*
 * Stand-in for HockeyApp's FeedbackManagerListener (net.hockeyapp.android), a feedback service
 * that is not served: the type the app passes (as null) to FeedbackManager.register.
 */
package net.hockeyapp.android;

public abstract class FeedbackManagerListener {
}

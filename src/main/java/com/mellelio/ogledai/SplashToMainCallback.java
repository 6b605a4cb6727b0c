package com.mellelio.ogledai;

import android.app.Activity;
import android.content.Intent;

import com.mellelio.ogledai.offers.SearchActivity;
import com.mellelio.ogledai.utils.AppConstants;

/**
 * The splash's callback for OgledaiApplication.initApp: once the app is ready, the main screen
 * (the search, for all offers, without the tutorial) opens and the splash ends.
 */
class SplashToMainCallback implements AppReadyCallback {
    final Activity activity;

    SplashToMainCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppReady(OgledaiApplication application) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("offers_search_type", AppConstants.SEARCH_TYPE_ANY);
        intent.putExtra("offers_show_tutorial", false);
        activity.startActivity(intent);

        activity.finish();
    }
}

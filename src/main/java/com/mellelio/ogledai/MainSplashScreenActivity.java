/*
 * Shows a full-screen splash layout while the application initializes on a background thread with
 * a startup delay, then hands control to a SplashToMainCallback once the app reports ready. The
 * saved locale is applied before the layout is inflated, so its strings resolve in the chosen
 * language.
 */
package com.mellelio.ogledai;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("unused")
public class MainSplashScreenActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font that
        // OgledaiApplication.onCreate configures to views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features and flags must be set before any content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A locale failure is only printed, so the splash still shows in the device language.
        try {
            applySavedLocale();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_splash_screen);

        if (getActionBar() != null)
            getActionBar().setTitle("");

        // init app
        ((OgledaiApplication) this.getApplication()).initApp(this, false, true,
                new SplashToMainCallback(this));
    }

    private void applySavedLocale() {
        Locale locale = ((OgledaiApplication) this.getApplicationContext()).getLocale();

        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext()
                    .getResources().getDisplayMetrics());
        }
    }


}

/*
 * Builds TermsScreenActivity through a helper that can set the hide-buttons extra. It checks that
 * the web view loads the terms page under the web base URL with a bg_BG Accept-Language header.
 * Accept and refuse each finish with a checked_terms extra of true or false, with RESULT_OK
 * checked on accept. Setting the extra hides the button layout.
 */
package com.mellelio.ogledai.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The terms screen: the server's page and the choice it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsScreenActivityTest {

    /**
     * Returns a fully set-up activity. The extra is put only when hiding is asked, so false means
     * the extra is absent rather than set to false.
     */
    private static TermsScreenActivity terms(boolean hideButtons) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsScreenActivity.class);
        if (hideButtons) {
            intent.putExtra(TermsScreenActivity.HIDE_ACTION_BTNS_KEY, true);
        }
        return Robolectric.buildActivity(TermsScreenActivity.class, intent).setup().get();
    }

    @Test
    public void termsShowTheServersPageAndReturnTheChoiceInCheckedTerms() {
        TermsScreenActivity accepting = terms(false);
        WebView page = (WebView) accepting.findViewById(R.id.webView_browser_screen);
        // Robolectric's WebView shadow records the URL and headers of the last load; nothing is
        // fetched.
        assertEquals(AppConstants.getWebBaseUrl() + "/page/mobile/terms", shadowOf(page).getLastLoadedUrl());
        assertEquals("bg_BG", shadowOf(page).getLastAdditionalHttpHeaders().get("Accept-Language"));

        accepting.findViewById(R.id.button_accept).performClick();
        assertTrue(accepting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accepting).getResultCode());
        // The default here is false, so the assertion passes only if the extra is present and
        // true.
        assertTrue(shadowOf(accepting).getResultIntent().getBooleanExtra("checked_terms", false));

        TermsScreenActivity refusing = terms(false);
        refusing.findViewById(R.id.button_refuse).performClick();
        // The default here is true, so a missing extra fails the check and only an explicit false
        // passes.
        assertFalse(shadowOf(refusing).getResultIntent().getBooleanExtra("checked_terms", true));

        // opened from the settings: no buttons
        assertEquals(View.GONE, terms(true).findViewById(R.id.termsButtonsLayout).getVisibility());
    }
}

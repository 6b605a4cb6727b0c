/*
 * Shows the terms page in the inherited browser screen, with accept and refuse buttons that return
 * the choice to the caller. Both buttons put a boolean checked_terms extra on the activity's own
 * intent and return it with RESULT_OK. Callers therefore read the answer from the extra, not from
 * the result code. A caller can hide the buttons with the HideActionBtns extra, and the inherited
 * retry button reloads the terms URL.
 */
package com.mellelio.ogledai.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellelio.ogledai.BaseBrowserScreenActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.UrlHelper;

public class TermsScreenActivity extends BaseBrowserScreenActivity {
    /**
     * Boolean intent extra. True hides the accept and refuse buttons, and the default of false
     * shows them.
     */
    public static final String HIDE_ACTION_BTNS_KEY = "HideActionBtns";

    private static String pageTitle = "Terms & Conditions";
    String termsUrl;

    private LinearLayout buttonsLayout;

    @Override
    protected String getScreenName() {
        return pageTitle;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        termsUrl = UrlHelper.buildUrl("/page/mobile/terms");

        boolean hideButtons = getIntent().getBooleanExtra(HIDE_ACTION_BTNS_KEY, false);

        // set the title of this bar
        setPageTitle(getString(R.string.terms_and_conditions));

        loadUrl(termsUrl);

        // set up buttons
        buttonsLayout = (LinearLayout) findViewById(R.id.termsButtonsLayout);

        buttonsLayout.setVisibility(hideButtons ? View.GONE : View.VISIBLE);

        Button acceptButton = (Button) findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntent().putExtra("checked_terms", true);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        Button refuseButton = (Button) findViewById(R.id.button_refuse);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntent().putExtra("checked_terms", false);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        // retryButton comes from BaseBrowserScreenActivity. Reloading depends on termsUrl, which
        // is assigned above.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(termsUrl);
            }
        });
    }
}

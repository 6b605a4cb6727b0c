/*
 * Shows a fixed mobile page inside the inherited browser screen. onCreate builds the page URL with
 * UrlHelper, sets the localized title and loads the URL, while getScreenName reports a fixed name.
 */
package com.mellelio.ogledai.content;

import android.os.Bundle;

import com.mellelio.ogledai.BaseBrowserScreenActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.UrlHelper;

public class AboutUsActivity extends BaseBrowserScreenActivity {

    private static String pageTitle = "About Us";

    @Override
    protected String getScreenName() {
        return pageTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get url
        String pageUrl = UrlHelper.buildUrl("/page/mobile/about");

        // set title
        setPageTitle(getString(R.string.about_us));

        loadUrl(pageUrl);
    }
}

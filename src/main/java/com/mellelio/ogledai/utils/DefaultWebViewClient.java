package com.mellelio.ogledai.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view client: the server's pages load in the view, other links open outside
 * (UrlHelper.openExternalLink).
 */
public class DefaultWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return UrlHelper.openExternalLink(view, url);
    }
}

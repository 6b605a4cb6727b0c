package com.mellelio.ogledai.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Addresses of the server's web pages, and links followed from them.
 */
public class UrlHelper {

    /**
     * The page's full address: the server's web address followed by the path, e.g.
     * "/page/mobile/terms".
     */
    public static String buildUrl(String path) {
        return AppConstants.getWebBaseUrl() + path;
    }

    /**
     * Links to the server's own pages stay in the web view (false). Any other link opens outside
     * the app, in the browser or the app that handles it (true).
     */
    public static boolean openExternalLink(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();

        if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && authority != null && authority.equalsIgnoreCase(AppConstants.getApiHost())) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // nothing handles it: let the web view try
            return false;
        }

        return true;
    }
}

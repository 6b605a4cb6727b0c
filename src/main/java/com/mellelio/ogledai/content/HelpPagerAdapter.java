/*
 * Supplies HelpActivity's pager with one WebView slide per URL in activity.pages. instantiateItem
 * inflates a slide and configures its WebView through AppUtils. It sets a custom user agent when
 * one is available, routes link clicks to UrlHelper.openExternalLink, and loads the page with the
 * headers from buildRequestHeaders. The slide view is itself the key object: isViewFromObject
 * compares it by identity and destroyItem removes it.
 */
package com.mellelio.ogledai.content;

import android.annotation.SuppressLint;
import android.app.Service;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.UrlHelper;
import com.valrario.lightcast.utils.StringUtils;

class HelpPagerAdapter extends PagerAdapter {

    final HelpActivity activity;

    HelpPagerAdapter(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {

        return activity.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added to the container by hand below, which is why the
        // lint check is suppressed.
        View layout = inflater.inflate(R.layout.help_screen_slide, null);

        WebView wv = (WebView) layout.findViewById(R.id.webView_screen_slide_page);
        AppUtils.configureWebView(wv);

        wv.setBackgroundColor(Color.TRANSPARENT);

        String creds = AppUtils.getUserAgent(activity);
        WebViewClient webViewClient = new WebViewClient();
        wv.setWebViewClient(webViewClient);

        // change the user agent to something else
        if (!StringUtils.isNullOrEmpty(creds)) {
            wv.getSettings().setUserAgentString(creds);
        }

        // Replaces the plain client set above, so this URL-loading override is the one that takes
        // effect. Its return value decides whether the WebView loads the link itself.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return UrlHelper.openExternalLink(view, url);
            }
        });
        wv.loadUrl(activity.pages.get(position), activity.buildRequestHeaders());

        // The cast assumes the root of the slide layout is a RelativeLayout, and destroyItem
        // relies on the same cast.
        RelativeLayout slide = (RelativeLayout) layout;
        container.addView(slide, 0);

        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((RelativeLayout) object);
    }
}

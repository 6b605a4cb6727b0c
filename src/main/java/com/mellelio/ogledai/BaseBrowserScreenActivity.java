package com.mellelio.ogledai;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.DefaultWebViewClient;
import com.valrario.lightcast.utils.StringUtils;

import java.util.HashMap;

/**
 * Base of the screens that show one of the server's web pages (About, Terms): the page in a web
 * view in the app's language, a progress bar while it loads, and a "page not available" panel
 * whose retry button loads the page again.
 */
public abstract class BaseBrowserScreenActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * The panel shown when the page could not be loaded.
     */
    protected View unavailableLayout;
    /**
     * Loads the last page again; subclasses may set their own click listener.
     */
    protected Button retryButton;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser_screen);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_browser_screen);
        unavailableLayout = findViewById(R.id.layout_browser);
        retryButton = (Button) findViewById(R.id.button_try_again);
        webView = (WebView) findViewById(R.id.webView_browser_screen);

        AppUtils.configureWebView(webView);

        String userAgent = AppUtils.getUserAgent(this);
        if (!StringUtils.isNullOrEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        webView.setWebViewClient(new PageClient());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(pageUrl);
            }
        });
    }

    /**
     * Loads the page, asking the server for it in the app's language.
     */
    protected void loadUrl(String url) {
        pageUrl = url;

        unavailableLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> headers = new HashMap<>();
        OgledaiApplication app = (OgledaiApplication) getApplicationContext();
        if (app.getLocale() != null) {
            headers.put("Accept-Language", app.getLocale().toString());
        }

        webView.loadUrl(url, headers);
    }

    protected void setPageTitle(String title) {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        setTitle(title);
    }

    /**
     * Hides the progress bar when the page is done; shows the panel when it failed.
     */
    private class PageClient extends DefaultWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                unavailableLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}

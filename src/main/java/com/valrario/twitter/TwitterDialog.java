/*
 * Shows the Twitter authorization page in a dialog with a title bar and a WebView sized from fixed
 * dp dimensions. A progress dialog appears whenever a page starts loading and hides when it
 * finishes; the loading flag mirrors this and blocks the back button in the meantime. When a
 * finished page's URL starts with the fixed callback prefix, the full URL goes to the listener's
 * onAuthorized and the dialog closes. A load error goes to onError.
 */
package com.valrario.twitter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelio.ogledai.R;

public class TwitterDialog extends Dialog {
    /**
     * Width and height in dp for each orientation; onCreate multiplies them by the screen density.
     */
    static final float[] landscapeSize = {600, 400};
    static final float[] portraitSize = {350, 600};
    static final int MARGIN = 4;
    static final int PADDING = 2;
    /**
     * A single LayoutParams instance shared by every dialog's WebView.
     */
    static final FrameLayout.LayoutParams fullLayoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    WebView webView;
    TextView titleView;
    ProgressDialog progressDialog;
    TwitterAuthListener listener;
    /**
     * True between onPageStarted and onPageFinished, and cleared in onStop, so back presses are
     * ignored while a page loads.
     */
    boolean loading = false;
    private LinearLayout container;
    private String url;

    public TwitterDialog(Context context, String url, TwitterAuthListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    private void addTitleBar() {
        // requestWindowFeature only takes effect before content is added. onCreate calls
        // addTitleBar ahead of addContentView, so that order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources res = getContext().getResources();
        Drawable icon = res.getDrawable(R.drawable.ic_launcher);

        titleView = new TextView(getContext());
        titleView.setText("Twitter");
        titleView.setTextColor(Color.WHITE);

        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setBackgroundColor(0xffbbd7e9);

        titleView.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);

        titleView.setCompoundDrawablePadding(MARGIN + PADDING);
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        container.addView(titleView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void addWebView() {
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new TwitterWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setLayoutParams(fullLayoutParams);

        // If loadUrl throws, the WebView is never added and the dialog shows only the title bar.
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        container.addView(webView);
    }

    @Override
    public void onBackPressed() {
        if (!loading) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getContext().getString(R.string.twitter_initializing_status));

        // container must exist before addTitleBar and addWebView run, because both add views to
        // it.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        addTitleBar();
        addWebView();

        Display display;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Both branches read the default display: from API level 13 it comes from the context's
        // window service, and below that from the dialog window's manager.
        if (Build.VERSION.SDK_INT >= 13) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = getWindow().getWindowManager().getDefaultDisplay();
        }

        display.getMetrics(metrics);

        float scaledSkinBorder = (getContext().getResources().getDisplayMetrics().density);

        // Width below height counts as portrait. For example, at density 2.0 portrait gives
        // (int)(350*2+0.5) by (int)(600*2+0.5), which is 700 by 1200 pixels.
        float[] dimensions = (metrics.widthPixels < metrics.heightPixels) ? portraitSize : landscapeSize;

        addContentView(container, new FrameLayout.LayoutParams((int) ((dimensions[0] * scaledSkinBorder) + 0.5f), (int) ((dimensions[1] * scaledSkinBorder) + 0.5f)));
    }

    @Override
    public void onDetachedFromWindow() {
        // The progress dialog is dismissed and dropped when this dialog leaves the window, so it
        // is not left showing afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        loading = false;
        super.onStop();
    }

    private class TwitterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView, including the redirect
            // to the callback URL, so onPageFinished sees it.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.show();
            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String title = webView.getTitle();

            if (title != null && title.length() > 0) {
                titleView.setText(title);
            }

            loading = false;
            progressDialog.dismiss();

            // The whole callback URL, query included, is passed on so the verifier can be read
            // from it later.
            if (url.startsWith("http://www.app-host.example/twitter/callback")) {
                listener.onAuthorized(url);
                dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any load error reports only the description and closes the dialog.
            listener.onError(description);
            dismiss();
        }
    }
}

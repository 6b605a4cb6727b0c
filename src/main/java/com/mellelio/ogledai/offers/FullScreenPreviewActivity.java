/*
 * Shows an offer's images full screen, stepping through two parallel intent lists: image URLs and
 * their types. Type "p" entries are loaded as a panorama page in a WebView with device, token and
 * language headers. Every other entry is loaded through a SmartImageView into a zoomable
 * ImageViewTouch, with PreviewBitmapCallback receiving the result. showImageAt is the single place
 * that checks a position, updates the "n/total" label and the prev/next buttons, and chooses the
 * loader. The prev and next buttons move the position by one.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.helpers.StringUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FullScreenPreviewActivity extends BaseActivity {

    /**
     * Extra keys: two string lists that must be the same length, and the start index into them.
     */
    public final static String EXTRA_IMAGES = "images";
    public final static String EXTRA_IMAGE_TYPES = "image_types";
    public final static String EXTRA_POSITION = "image_position";
    private static final String PREVIEW_CACHE_KEY = "offer_preview_big_images";
    private static String screenTitle = "Full Screen Image Preview";
    private ImageViewTouch imageViewTouch;
    private Button closeButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private WebView panoWebView;
    private int currentPosition;
    private SmartImageView smartImageView;
    private ArrayList<String> imageUrls;
    private ArrayList<String> imageTypes;
    private int pageIndex;
    /**
     * Stays null until setBitmap first runs, and is reset to null whenever a panorama is shown.
     */
    private Matrix imageMatrix;
    private TextView panoCountView;

    @Override
    protected String getScreenName() {
        return screenTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        pageIndex = 0;

        // A missing position gives -1, which leaves the screen open with no image loaded.
        int passedPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);

        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        imageTypes = getIntent().getStringArrayListExtra(EXTRA_IMAGE_TYPES);

        // URLs and types are read with the same index, so either list missing or a length mismatch
        // ends the activity.
        if (pageIndex < 0 ||
                imageUrls == null || imageTypes == null ||
                imageUrls.size() != imageTypes.size()) {
            AppUtils.assertCondition(false);
            finish();
            return;
        }

        setContentView(R.layout.full_screen_preview);

        panoWebView = (WebView) findViewById(R.id.webViewPano);
        AppUtils.configureWebView(panoWebView);

        imageViewTouch = (ImageViewTouch) findViewById(R.id.imageContainer);
        imageViewTouch.setDisplayType(DisplayType.FIT_IF_BIGGER);

        smartImageView = new SmartImageView(this);

        prevButton = (ImageButton) findViewById(R.id.prevImageButton);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPrevious();
            }
        });

        panoCountView = (TextView) findViewById(R.id.panoCount);

        nextButton = (ImageButton) findViewById(R.id.nextImageButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showNext();
            }
        });

        prevButton.setVisibility(passedPosition <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Only a first guess based on the list size; showImageAt recomputes both buttons from the
        // actual position.
        nextButton.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        closeButton = (Button) findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        if (passedPosition > -1) {
            showImageAt(passedPosition);
        }
    }

    private void showImageAt(int position) {

        // Valid positions run from 0 to size-1: with 3 images, 0 to 2 are accepted and 3 is
        // rejected without changing the current position.
        if (position < 0 || position > imageUrls.size() - 1) {

            AppUtils.assertCondition(false);
            return;
        }

        currentPosition = position;

        currentUrl = imageUrls.get(currentPosition);
        currentType = imageTypes.get(currentPosition);

        // Position, URL and type are already updated when an empty URL is rejected, but the label,
        // buttons and view are not.
        if (currentUrl == null || currentUrl.length() < 1) {

            AppUtils.assertCondition(false);
            return;
        }

        boolean isPanorama = currentType.equals("p");

        logger.info("Loading " + (isPanorama ? "panorama" : "image") + ": " + currentUrl);

        // The label is 1-based: position 1 of 3 images reads "2/3".
        String cnt = String.valueOf(currentPosition + 1) + "/" + String.valueOf(imageUrls.size());
        panoCountView.setText(cnt);

        prevButton.setVisibility(currentPosition <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Next is hidden on the last image: with 3 images at position 2, only prev is visible.
        nextButton.setVisibility(
                imageUrls.size() > 1 && currentPosition < imageUrls.size() - 1 ? View.VISIBLE
                        : View.INVISIBLE);

        if (isPanorama) {
            loadPanorama();
        } else {
            loadBigImage();
        }
    }

    /**
     * The matrix is created on first use, and while it is the identity, null is passed in its
     * place.
     */
    void setBitmap(Bitmap bitmap) {

        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }

        imageViewTouch.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1);
    }

    /**
     * Removes CR and LF characters before a value goes into an HTTP header, and gives an empty
     * string for null or empty input.
     */
    private String stripNewlines(String url) {

        String out = "";

        if (url == null || url.length() < 1) {
            return out;
        }

        out = url.replace("\n", "").replace("\r", "");

        return out;
    }

    final void showPrevious() {

        // Does nothing on the first image or when there are no images.
        if (imageUrls == null || imageUrls.size() <= 0 || currentPosition <= 0) {
            return;
        }

        showImageAt(currentPosition - 1);
    }

    final void showNext() {

        // Does nothing on the last image or when there are no images.
        if (imageUrls == null || imageUrls.size() <= 0 || currentPosition >= imageUrls.size() - 1) {
            return;
        }

        showImageAt(currentPosition + 1);
    }

    /**
     * The entry being shown, set by showImageAt and read by the two loaders.
     */
    String currentUrl, currentType;

    private void loadBigImage() {

        imageViewTouch.setVisibility(View.VISIBLE);
        panoWebView.setVisibility(View.GONE);

        // The URL is copied locally so the callback keeps the URL this request was made for, even
        // if currentUrl changes before the load finishes.
        String usedUrl = currentUrl;

        try {
            // The request uses the shared PREVIEW_CACHE_KEY and the current screen width.
            ImageRequest imageReq =
                    new ImageRequest(PREVIEW_CACHE_KEY, usedUrl, OgledaiApplication.getScreenWidth(this), 400);

            smartImageView.setAutoScales(true);
            smartImageView.setScalesByWidth(true);

            smartImageView.setOnMeasureListener(new FullScreenPreviewListener(this));

            smartImageView.setImage(imageReq, 0, 0, new PreviewBitmapCallback(this, usedUrl));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.assertCondition(false);
        }
    }

    private void loadPanorama() {

        // The matrix is dropped so the next regular image starts without a carried-over transform.
        imageMatrix = null;
        imageViewTouch.setVisibility(View.GONE);
        panoWebView.setVisibility(View.VISIBLE);

        Map<String, String> headers = new HashMap<>();

        OgledaiApplication appInstance = (OgledaiApplication) getApplicationContext();

        // A plain WebViewClient keeps link navigation inside the WebView instead of passing it to
        // an external browser.
        panoWebView.setWebViewClient(new WebViewClient());

        String deviceId = AppUtils.getDeviceId(this);
        String manufacturer = AppUtils.getManufacturer();
        String d = AppUtils.signRequest(deviceId, manufacturer);

        // The signature header is sent only when signRequest returns a value.
        if (d != null) {
            headers.put("X-Dg", d);
        }

        // add access token
        if (getUserSession().isAuthenticated()
                && !StringUtils.isEmpty(getUserSession().getAccessToken())) {
            // The token goes in only for an authenticated session with a non-empty token, with
            // line breaks removed.
            headers.put("X-At", stripNewlines(getUserSession().getAccessToken()));
        }

        if (!StringUtils.isEmpty(appInstance.getLocale().toString())) {
            headers.put("Accept-Language", stripNewlines(appInstance.getLocale().toString()));
        }

        // The extra headers apply to this load request.
        panoWebView.loadUrl(currentUrl, headers);
    }
}

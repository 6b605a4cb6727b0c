package com.mellelio.ogledai.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that loads its image from a URL in the background, through the disk cache of the
 * request's cache key. With auto scaling it takes the image's proportions: by width (the width it
 * is given, the height following) or fitting the room it has. It tells its measure listener the
 * size it measured for an image.
 */
public class SmartImageView extends ImageView {
    private static final ExecutorService loader = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SmartImageView loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    // Not View.post: a view that is never attached (the full-screen preview's) would never run it.
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean autoScales;
    private boolean scalesByWidth;
    private ImageHeightListener measureListener;
    private ImageRequest currentRequest;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScales(boolean autoScales) {
        this.autoScales = autoScales;
    }

    public void setScalesByWidth(boolean scalesByWidth) {
        this.scalesByWidth = scalesByWidth;
    }

    public void setOnMeasureListener(ImageHeightListener listener) {
        measureListener = listener;
    }

    /**
     * Loads the request's image in the background and shows it, then calls back on the UI thread.
     * A nonzero loadingResource is shown while it loads, a nonzero fallbackResource when there is
     * no image; with 0 the view keeps what it shows (a placeholder the caller set). The callback
     * gets null when there is no image. Only the latest request of this view is shown.
     */
    public void setImage(final ImageRequest request, final int fallbackResource, int loadingResource,
                         final BitmapCallback callback) {
        currentRequest = request;
        request.setContext(getContext());

        if (loadingResource != 0) {
            setImageResource(loadingResource);
        }

        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = request.getBitmap();
                if (callback != null) {
                    bitmap = callback.applyTransforms(bitmap);
                }

                final Bitmap result = bitmap;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == currentRequest) {
                            if (result != null) {
                                setImageBitmap(result);
                            } else if (fallbackResource != 0) {
                                setImageResource(fallbackResource);
                            }
                        }
                        if (callback != null) {
                            callback.deliver(result);
                        }
                    }
                });
            }
        });
    }

    public void load(ImageRequest request, int fallbackResource, int loadingResource, BitmapCallback callback) {
        setImage(request, fallbackResource, loadingResource, callback);
    }

    public void loadImage(ImageRequest request, int fallbackResource, int loadingResource, BitmapCallback callback) {
        setImage(request, fallbackResource, loadingResource, callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (autoScales && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            // An unbounded side counts as the image's own size.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? imageWidth : MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? imageHeight : MeasureSpec.getSize(heightMeasureSpec);

            if (scalesByWidth || (long) width * imageHeight <= (long) height * imageWidth) {
                height = (int) ((long) width * imageHeight / imageWidth);
            } else {
                width = (int) ((long) height * imageWidth / imageHeight);
            }

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (drawable != null && measureListener != null) {
            measureListener.onImageHeightChanged(getMeasuredWidth(), getMeasuredHeight());
            measureListener.setSize(getMeasuredWidth(), getMeasuredHeight());
            measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}

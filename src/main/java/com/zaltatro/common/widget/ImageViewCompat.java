package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * The app's image view. A picture recycled while still shown (pictures are recycled when memory
 * runs low) makes the platform throw while drawing; this view then draws nothing instead of ending
 * the app.
 */
public class ImageViewCompat extends ImageView {

    private static final String TAG = "ImageViewCompat";

    public ImageViewCompat(Context context) {
        super(context);
    }

    public ImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap"
            Log.w(TAG, "onDraw: " + e.getMessage());
        }
    }
}

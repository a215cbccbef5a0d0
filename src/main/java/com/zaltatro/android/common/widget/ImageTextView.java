package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text that can show a picture in its place (a row's rank medal instead of its number). */
public class ImageTextView extends TextView {

    private Drawable image;
    private boolean showImage;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        image = getResources().getDrawable(resId);
        applyImage();
    }

    public void setShowImage(boolean show) {
        showImage = show;
        applyImage();
    }

    private void applyImage() {
        setCompoundDrawablesWithIntrinsicBounds(showImage ? image : null, null, null, null);
    }
}

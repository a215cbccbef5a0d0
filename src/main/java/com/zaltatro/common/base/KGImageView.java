package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view: shows its default image whenever no image is set (before a picture
 * arrives, or when a load hands it null).
 */
public class KGImageView extends ImageView {

    private int defaultImageResId;

    public KGImageView(Context context) {
        super(context);
    }

    public KGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The image shown while no other image is set; shown at once if none is set now. */
    public void setDefaultImageResource(int resId) {
        defaultImageResId = resId;
        if (getDrawable() == null && resId != 0) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null && defaultImageResId != 0) {
            super.setImageResource(defaultImageResId);
        } else {
            super.setImageDrawable(drawable);
        }
    }
}

package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * A room cover: the loaded picture is scaled down to at most the given width, with rounded
 * corners, and either centred or (for mobile rooms, whose covers are portrait) cropped from the
 * top.
 */
public class FxSelectableRoundedImageView extends NetworkImageView {

    private static final float CORNER_RADIUS = 8f;

    private boolean cropTop;

    public FxSelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public FxSelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = CORNER_RADIUS * context.getResources().getDisplayMetrics().density;
        setImageRoundRect(radius, radius);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setMaxImageSize(int maxWidth) {
        setImageSize(maxWidth, Integer.MAX_VALUE);
    }

    public void setCropTop(boolean cropTop) {
        this.cropTop = cropTop;
        setScaleType(cropTop ? ScaleType.MATRIX : ScaleType.CENTER_CROP);
        applyCrop();
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCrop();
    }

    /** Top crop: the picture fills the width and its top stays in view. */
    private void applyCrop() {
        if (!cropTop || getDrawable() == null || getWidth() == 0) {
            return;
        }
        int dw = getDrawable().getIntrinsicWidth();
        int dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((getWidth() - dw * scale) / 2f, 0);
        setImageMatrix(m);
    }
}

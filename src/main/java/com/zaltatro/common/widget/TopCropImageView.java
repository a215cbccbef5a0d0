package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * A network picture that fills the view's width and is cut at the bottom: the picture is scaled
 * so it covers the whole view and its top edge stays at the view's top (banners whose subject is
 * at the top).
 */
public class TopCropImageView extends NetworkImageView {

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix(r - l, b - t);
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix(getWidth(), getHeight());
    }

    private void updateMatrix(int viewWidth, int viewHeight) {
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        int width = viewWidth - getPaddingLeft() - getPaddingRight();
        int height = viewHeight - getPaddingTop() - getPaddingBottom();
        // The larger of the two scales covers the view; the overflow is cut at the bottom or
        // shared left and right.
        float scale = Math.max((float) width / dw, (float) height / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}

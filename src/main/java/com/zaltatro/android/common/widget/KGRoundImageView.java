package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with rounded corners (the running radio's guide pictures). */
public class KGRoundImageView extends ImageView {

    private float radius;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public KGRoundImageView(Context context) {
        super(context);
    }

    public KGRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The corners' radius in pixels. */
    public void setRectAdius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}

package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ringtone maker's round song picture, which turns while the song plays: it draws itself
 * turned by the angle last set.
 */
public class KGRingMakeAvatarImageView extends ImageView {

    private float rotateAngle;

    public KGRingMakeAvatarImageView(Context context) {
        super(context);
    }

    public KGRingMakeAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The angle in degrees, clockwise; the picture is redrawn turned by it. */
    public void setRotateAngle(float angle) {
        rotateAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotateAngle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

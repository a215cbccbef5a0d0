package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture with a back side: {@link #toggleFlip()} turns it over (about the axes that are
 * enabled) and shows the other side, the flipped drawable or the picture it had.
 */
public class FlipImageView extends ImageView {

    private static final int HALF_TURN_MS = 150;

    private Drawable flippedDrawable;
    private Drawable frontDrawable;
    private boolean flipped;
    private boolean rotationXEnabled;
    private boolean rotationYEnabled = true;
    private boolean rotationZEnabled;

    public FlipImageView(Context context) {
        super(context);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
        if (flipped) {
            setImageDrawable(flippedDrawable);
        }
    }

    public void setRotationXEnabled(boolean enabled) {
        rotationXEnabled = enabled;
    }

    public void setRotationYEnabled(boolean enabled) {
        rotationYEnabled = enabled;
    }

    public void setRotationZEnabled(boolean enabled) {
        rotationZEnabled = enabled;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void toggleFlip() {
        final float x = rotationXEnabled ? 90f : 0f;
        final float y = rotationYEnabled ? 90f : 0f;
        final float z = rotationZEnabled ? 90f : 0f;
        animate().rotationX(x).rotationY(y).rotation(z).setDuration(HALF_TURN_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                flipped = !flipped;
                if (flipped) {
                    frontDrawable = getDrawable();
                    setImageDrawable(flippedDrawable);
                } else {
                    setImageDrawable(frontDrawable);
                }
                setRotationX(-x);
                setRotationY(-y);
                setRotation(-z);
                animate().rotationX(0f).rotationY(0f).rotation(0f).setDuration(HALF_TURN_MS).start();
            }
        }).start();
    }
}

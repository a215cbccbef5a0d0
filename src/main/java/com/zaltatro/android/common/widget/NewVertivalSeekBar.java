package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that stands upright: the bottom is 0 and the top is the maximum.
 */
public class NewVertivalSeekBar extends SeekBar {

    public NewVertivalSeekBar(Context context) {
        super(context);
    }

    public NewVertivalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /** Lays the thumb out again after the progress was set from outside. */
    public void refreshDisplay() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float y = Math.min(Math.max(event.getY() - getPaddingTop(), 0), height);
                int progress = height == 0 ? 0 : Math.round(getMax() * (height - y) / height);
                // setProgress tells the listener (as not from the user).
                setProgress(progress);
                refreshDisplay();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

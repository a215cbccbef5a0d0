package com.zaltatro.fanxing.mobilelive.viewer.util;

import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * A straight move from (fromX, fromY) to (toX, toY) over a duration, read frame by frame by a
 * drawing thread: the clock starts at the first computePosition after construction or reset.
 */
public class GiftMotion {

    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    private long duration;
    private long startTime = -1;
    private Interpolator interpolator;

    public GiftMotion(float fromX, float toX, float fromY, float toY, long duration) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setFromX(float fromX) {
        this.fromX = fromX;
    }

    public void setToX(float toX) {
        this.toX = toX;
    }

    public void setToY(float toY) {
        this.toY = toY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void reset() {
        startTime = -1;
    }

    /**
     * Writes the current point into out[0], out[1]; false once the duration has passed.
     */
    public boolean computePosition(float[] out) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        if (elapsed >= duration) {
            return false;
        }
        float t = duration > 0 ? (float) elapsed / duration : 1f;
        if (interpolator != null) {
            t = interpolator.getInterpolation(t);
        }
        out[0] = fromX + (toX - fromX) * t;
        out[1] = fromY + (toY - fromY) * t;
        return true;
    }
}

/*
 * Moves a point from (currentX, currentY) toward (targetX, targetY) over a duration, with each
 * update call writing the point into a two-element array. reset() must come before the first
 * update, because the fields start at 0 and only -1 marks startTime as unset; without it, elapsed
 * time counts from the epoch and the animation ends at once.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.view.animation.Interpolator;

public class FloatAnimator {
    private long startTime;
    private long pauseTime;
    private long duration;
    private float currentX;
    private float currentY;
    private float targetX;
    private float targetY;
    private Interpolator interpolator;

    public boolean update(float[] outputParam) {
        long now = System.currentTimeMillis();
        if (startTime == -1) {
            startTime = now;
        }
        if (pauseTime != -1) {
            // A recorded pause is folded into startTime so that the time already run before the
            // pause is kept, and then the pause is cleared.
            long pauseDuration = pauseTime - startTime;
            if (pauseDuration > 0) {
                startTime = now - pauseDuration;
            }
            pauseTime = -1;
        }
        // t is elapsed time over duration and is not clamped: with duration 500, 250 ms gives t
        // 0.5 and x halfway, while 750 ms gives t 1.5 and overshoots the target; duration 0 gives
        // t 1.
        float t = duration != 0 ? (float) (now - startTime) / (float) duration
                : now < startTime ? 0 : 1.0f;
        // Completion is judged on raw time, before the interpolator reshapes t.
        boolean result = t < 1.0f;

        if (interpolator != null) {
            t = interpolator.getInterpolation(t);
        }
        float xValue = currentX;
        float yValue = currentY;
        if (currentX != targetX) {
            xValue += (targetX - currentX) * t;
        }
        if (currentY != targetY) {
            yValue += (targetY - currentY) * t;
        }

        if (outputParam != null && outputParam.length >= 2) {
            outputParam[0] = xValue;
            outputParam[1] = yValue;
        }
        return result;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public void reset() {
        startTime = pauseTime = -1;
    }
}

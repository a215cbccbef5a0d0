/*
 * Shows image resources from FRAMES in a loop, switching every delay milliseconds while the view
 * is shown. Attaching or becoming shown starts the loop, and detaching or becoming hidden stops it
 * and rewinds to the first frame. Every step runs on the view's own message queue through post and
 * postDelayed.
 */
package com.zaltatro.android.netmusic.radio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@Deprecated
public class SportRotateView extends ImageView {

    private static final int[] FRAMES = new int[]{

    };

    public static interface ProgressCallback {

    }

    private final int defaultDelay = 100;

    private int delay = defaultDelay;
    private int frameIndex = 0;
    private boolean stopped = true;

    private ProgressCallback progressCallback;

    public SportRotateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SportRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setProgressControl(ProgressCallback callback) {
        progressCallback = callback;
    }

    private void beginRotation() {
        stopped = false;
        // Removing any pending ticker first keeps a single loop running even if rotation is
        // started twice.
        removeCallbacks(frameTicker);
        post(frameTicker);
    }

    public void stopRotation() {
        // Stopping also drops the registered callback, so it must be set again after a restart.
        progressCallback = null;
        stopped = true;
        removeCallbacks(frameTicker);
        frameIndex = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) {
            beginRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Always stops once detached; a later attach while shown starts it again.
        stopRotation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility change restarts from the first frame at the default 100 ms delay.
        frameIndex = 0;
        delay = defaultDelay;
        if (isShown()) {
            beginRotation();
        } else {
            stopRotation();
        }
    }

    private Runnable frameTicker = new Runnable() {
        public void run() {
            setImageResource(FRAMES[frameIndex]);
            // The index wraps with the modulo, so with n frames index n - 1 returns to 0.
            frameIndex = ++frameIndex % FRAMES.length;
            // Reposting only while not stopped ends the chain once stopRotation has run.
            if (!stopped) {
                postDelayed(frameTicker, delay);
            }
        }
    };

}

package com.zaltatro.ktv.android.match.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The stage light over a judges' card: it sweeps to and fro while the pair's lyric is prepared
 * ({@link #startLight()} / {@link #stopLight()}), and flashes once when a singer is chosen
 * ({@link #startLightAnimation()}).
 */
public class LightPlayerView extends ImageView {

    private ObjectAnimator sweep;

    public LightPlayerView(Context context) {
        super(context);
    }

    public LightPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isLightOn() {
        return sweep != null && sweep.isRunning();
    }

    public void startLight() {
        stopLight();
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        sweep = ObjectAnimator.ofFloat(this, "rotation", -20f, 20f);
        sweep.setDuration(1600);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setRepeatMode(ValueAnimator.REVERSE);
        sweep.start();
    }

    public void stopLight() {
        if (sweep != null) {
            sweep.cancel();
            sweep = null;
        }
        setRotation(0f);
        setVisibility(INVISIBLE);
    }

    public void startLightAnimation() {
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().alpha(isLightOn() ? 1f : 0f).setDuration(250).start();
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLight();
        super.onDetachedFromWindow();
    }
}

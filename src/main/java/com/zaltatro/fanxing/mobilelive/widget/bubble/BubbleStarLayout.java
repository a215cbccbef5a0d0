package com.zaltatro.fanxing.mobilelive.widget.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The stars that float up from the send-star button: each added bubble rises from the bottom
 * centre along a sway, fades out and is removed.
 */
public class BubbleStarLayout extends RelativeLayout {

    private static final long DURATION = 2500;

    private final Random random = new Random();

    public BubbleStarLayout(Context context) {
        super(context);
    }

    public BubbleStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBubble(int drawableResId) {
        final ImageView star = new ImageView(getContext());
        star.setImageResource(drawableResId);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(star, lp);
        final float sway = (random.nextFloat() - 0.5f) * getWidth() * 0.8f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float p = (Float) a.getAnimatedValue();
                star.setTranslationY(-p * getHeight());
                star.setTranslationX((float) Math.sin(p * Math.PI) * sway);
                star.setAlpha(1f - p);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                removeView(star);
            }
        });
        animator.start();
    }
}

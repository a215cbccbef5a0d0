package com.zaltatro.ktv.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that is shown at once, or counts up (or down) from one value to another. */
public class MultiScrollNumber extends TextView {
	private static final long DURATION_MS = 1000;
	private ValueAnimator animator;

	public MultiScrollNumber(Context context) {
		super(context);
	}

	public MultiScrollNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumber(int number) {
		if (animator != null) {
			animator.cancel();
		}
		setText(String.valueOf(number));
	}

	public void setNumber(int from, int to) {
		setNumber(from);
		animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}

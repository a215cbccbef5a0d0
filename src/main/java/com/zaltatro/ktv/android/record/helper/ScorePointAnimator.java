package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations of the record screen's pitch view: a row's point pulses it, and the score button
 * fades it in and out.
 */
public class ScorePointAnimator {

	private static final long DURATION = 300L;

	private final View pointView;

	public ScorePointAnimator(View pointView) {
		this.pointView = pointView;
	}

	/** A sung row's point: the view pulses once, then the listener hears the end. */
	public void showPoint(int score, int viewType, int prefectCount, Animator.AnimatorListener listener) {
		AnimatorSet pulse = new AnimatorSet();
		pulse.playTogether(ObjectAnimator.ofFloat(pointView, "scaleX", 1f, 1.05f, 1f),
				ObjectAnimator.ofFloat(pointView, "scaleY", 1f, 1.05f, 1f));
		pulse.setDuration(DURATION);
		if (listener != null) {
			pulse.addListener(listener);
		}
		pulse.start();
	}

	public void playEnterAnimation() {
		pointView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(pointView, "alpha", 0f, 1f).setDuration(DURATION).start();
	}

	public void playExitAnimation() {
		ObjectAnimator fade = ObjectAnimator.ofFloat(pointView, "alpha", 1f, 0f).setDuration(DURATION);
		fade.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				pointView.setVisibility(View.INVISIBLE);
			}
		});
		fade.start();
	}
}

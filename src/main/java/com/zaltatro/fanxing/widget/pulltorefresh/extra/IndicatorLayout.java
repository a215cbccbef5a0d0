/*
 * Shows a badge holding an arrow image: the badge slides in and out with XML animations, and the
 * arrow flips with rotation animations. The mode picks the top or bottom slide animations and
 * background, and the bottom variant turns the arrow upside down. The view listens to its own
 * slide animations, turning visible at start and GONE after slide-out. Clearing the animation at
 * the end lets isShowing fall back to visibility.
 */
package com.zaltatro.fanxing.widget.pulltorefresh.extra;


import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;

/**
 * Indicator that slides in and out and flips its arrow image.
 * 
 */

@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

	private ImageView arrowImage;

	private Animation inAnimation;

	private Animation outAnimation;

	private final Animation arrowFlipDown;
	private final Animation arrowFlipUp;

	public IndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		arrowImage = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(
				R.drawable.fx_pulltorefresh_indicator_arrow);
		arrowImage.setImageDrawable(arrowD);

		int padding = getResources().getDimensionPixelSize(
				R.dimen.fx_pulltorefresh_indicator_internal_padding);
		arrowImage.setPadding(padding, padding, padding, padding);

		addView(arrowImage);

		int inAnimResId;
		int outAnimResId;
		// Modes other than PULL_FROM_END get the top variant.
		switch (mode) {
		case PULL_FROM_END:
			inAnimResId = R.anim.fx_pulltorefresh_slide_in_from_bottom;
			outAnimResId = R.anim.fx_pulltorefresh_slide_out_to_bottom;
			setBackgroundResource(R.drawable.fx_pulltorefresh_indicator_bg_bottom);

			arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// The arrow turns about the drawable's intrinsic centre so the bottom badge points
			// opposite to the top one.
			matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f,
					arrowD.getIntrinsicHeight() / 2f);
			arrowImage.setImageMatrix(matrix);

			break;
		case PULL_FROM_START:
		default:
			inAnimResId = R.anim.fx_pulltorefresh_slide_in_from_top;
			outAnimResId = R.anim.fx_pulltorefresh_slide_out_to_top;
			setBackgroundResource(R.drawable.fx_pulltorefresh_indicator_bg_top);
			break;
		}

		inAnimation = AnimationUtils.loadAnimation(context, inAnimResId);
		// Both slide animations share this listener, which tells them apart by identity in
		// onAnimationEnd.
		inAnimation.setAnimationListener(this);

		outAnimation = AnimationUtils.loadAnimation(context, outAnimResId);
		outAnimation.setAnimationListener(this);
		
		Interpolator interpolator = new LinearInterpolator();
		// Flip down turns the arrow half a turn counter-clockwise and flip up reverses it;
		// fillAfter holds the end angle after 150ms.
		arrowFlipDown = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowFlipDown.setInterpolator(interpolator);
		arrowFlipDown.setDuration(150L);
		arrowFlipDown.setFillAfter(true);
		
		arrowFlipUp = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		arrowFlipUp.setInterpolator(interpolator);
		arrowFlipUp.setDuration(150L);
		arrowFlipUp.setFillAfter(true);
	}

	/**
	 * @return true if the Indicator is currently showing, otherwise false;
	 */
	public final boolean isShowing() {
		// While a slide runs, the indicator counts as showing only during slide-in, so it reads
		// false from the start of slide-out; with no animation, visibility decides.
		final Animation currentAnim = getAnimation();
		if (null != currentAnim) {
			return inAnimation == currentAnim;
		}

		return getVisibility() == View.VISIBLE;
	}

	public void slideOut() {
		startAnimation(outAnimation);
	}

	public void slideIn() {
		// Drops any held flip so the arrow starts from its rest angle.
		arrowImage.clearAnimation();
		startAnimation(inAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == outAnimation) {
			arrowImage.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == inAnimation) {
			setVisibility(View.VISIBLE);
		}

		// Clearing makes isShowing fall back to visibility.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// A slide-in starting from GONE is visible from its first frame.
		setVisibility(View.VISIBLE);
	}

	public void flipArrowDown() {
		arrowImage.startAnimation(arrowFlipDown);
	}
	
	public void flipArrowUp() {
		arrowImage.startAnimation(arrowFlipUp);
	}
}

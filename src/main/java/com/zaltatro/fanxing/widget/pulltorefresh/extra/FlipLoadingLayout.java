/*
 * Shows an arrow turned to match the pull direction and swaps it for the progress view on
 * showProgress. startFlipIn rotates the arrow half a turn and startFlipBack turns it back. The
 * arrow view, progress view, interpolator, mode and scroll direction are inherited from
 * LoadingLayout. This class supplies the two animations, the arrow's resting rotation and the
 * default arrow drawable.
 */
package com.zaltatro.fanxing.widget.pulltorefresh.extra;


import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;

/**
 * 下拉刷新时翻转箭头图片的加载布局
 * 
 */
@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

	private final Animation flipInAnimation;

	private final Animation flipBackAnimation;

	/**
	 * 构造方法
	 * 
	 * @param context Context对象
	 * @param mode 当前控件的模式
	 * @param scrollDirection 当前控件的滚动方向
	 * @param attrs TypedArray对象
	 */
	public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Pulling from the start turns the arrow half a turn counter-clockwise, and other modes
		// turn it clockwise; the flip-back animation reverses the same angle.
		int therotateId = PullToRefreshBase.Mode.PULL_FROM_START == mode ? -180 : 180;

		flipInAnimation = new RotateAnimation(0, therotateId, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipInAnimation.setInterpolator(interpolator);
		flipInAnimation.setDuration(150L);
		// fillAfter keeps the arrow turned after the 150ms animation until it is flipped back or
		// cleared.
		flipInAnimation.setFillAfter(true);

		flipBackAnimation = new RotateAnimation(therotateId, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipBackAnimation.setInterpolator(interpolator);
		flipBackAnimation.setDuration(150L);
		flipBackAnimation.setFillAfter(true);
	}

	@Override
	protected void startFlipIn() {
		imageView.startAnimation(flipInAnimation);
	}

	@Override
	protected void startFlipBack() {
		// Reverses only after a flip-in, since flip-back starts at the turned angle and would
		// otherwise jump there first.
		if (flipInAnimation == imageView.getAnimation()) {
			imageView.startAnimation(flipBackAnimation);
		}
	}

	@Override
	protected void onScroll(float value) {
		// Override for empty implement, we don't handle scroll.
	}

	@Override
	protected void applyArrowMatrix(Drawable imageDrawable) {
		if (imageDrawable != null) {
			int dHeight = imageDrawable.getIntrinsicHeight();
			int dWidth = imageDrawable.getIntrinsicWidth();

			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// The view is made square at the drawable's larger side so that a 90 or 270 degree
			// turn stays inside it. Example: a 40x60 drawable gets a 60x60 view, is shifted 10
			// right to centre it, then rotated about (30, 30).
			lp.width = lp.height = Math.max(dHeight, dWidth);
			imageView.requestLayout();

			// Set the ScaleType to Matrix, so we can set the Matrix
			imageView.setScaleType(ImageView.ScaleType.MATRIX);

			final Matrix matrix = new Matrix();
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
			imageView.setImageMatrix(matrix);
		}

	}

	@Override
	protected void showProgress() {
		// Clearing the animation drops the held rotation; INVISIBLE rather than GONE keeps the
		// arrow's space in the layout.
		imageView.clearAnimation();
		imageView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showArrow() {
		imageView.clearAnimation();
		progressView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.fx_pulltorefresh_default_ptr_flip;
	}

	private float getDrawableRotationAngle() {
		float drawableAngle = 0f;
		// A vertical pull from the end gives 180 degrees; horizontal pulls give 90 from the end
		// and 270 from the start. Any other case keeps the drawable as drawn.
		switch (mode) {

		case PULL_FROM_END:
			if (PullToRefreshBase.Orientation.HORIZONTAL == scrollDirection) {
				drawableAngle = 90f;
			} else {
				drawableAngle = 180f;
			}
			break;

		case PULL_FROM_START:
			if (PullToRefreshBase.Orientation.HORIZONTAL == scrollDirection) {
				drawableAngle = 270f;
			}
			break;
		default:
			break;
		}
		return drawableAngle;
	}
}

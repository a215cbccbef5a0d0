/*
 * Image view that keeps swinging while it is shown. It starts a back-and-forth rotation when
 * attached to a window or made visible, and clears it when detached or hidden. applySkin tints it
 * with the current skin color filter.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * 旋转的唱歌音符
 */
public class KtvUploadImageView extends ImageView {

	public KtvUploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KtvUploadImageView(Context context) {
		super(context);
	}

	public KtvUploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRotation();		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAnimation();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// changedView may be this view or an ancestor. Each change to visible starts a fresh
		// animation object.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			clearAnimation();
		} else {
			startRotation();
		}
	}

	private void startRotation() {
		Animation rotate = createRotateAnimation();
		startAnimation(rotate);
	}
	
	/**
	 * Create a rotation animation that swings back and forth endlessly.
	 * 
	 * @return Animation
	 */
	protected Animation createRotateAnimation() {
		// Pivot at the view's center: 0 to 30 degrees in 500 ms, then back in reverse, forever, so
		// one full swing takes 1000 ms.
		RotateAnimation rotate = new RotateAnimation(0f, 30f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatMode(Animation.REVERSE);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(500);
		return rotate;
	}

	public void applySkin(Context pContext) {
		ColorFilter colorFilter = SkinManager.getSkinColorFilter();
		// With no skin filter the current filter is kept.
		if (colorFilter != null) {
			setColorFilter(colorFilter);
		}
	}

}

/*
 * Loading indicator that shows a frame animation chosen by whether the deep theme is active, and
 * runs it only while the view is visible. updateSkin installs the themed drawable from every
 * constructor. Visibility changes start or stop that drawable, and detaching from the window stops
 * it.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.game.R;

public class RunningDogLoadingView extends ImageView implements SkinWidget {

	public RunningDogLoadingView(Context context) {
		super(context);
		updateSkin();
	}

	public RunningDogLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateSkin();
	}

	public RunningDogLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateSkin();
	}

	public void startAnimation() {
		Drawable d = getDrawable();
		if (d != null && d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	public void stopAnimation() {
		Drawable d = getDrawable();
		if (d != null && d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
	}

	public void updateSkin() {
		// The cast requires both drawable resources to be AnimationDrawables. The new drawable is
		// not started here, so a visible view needs startAnimation after a skin change.
		AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(
				SkinUtil.isDeepTheme() ? R.drawable.common_loading_deep : R.drawable.common_loading);
		setImageDrawable(drawable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only VISIBLE passes this check; INVISIBLE and GONE both stop the animation.
		if (visibility != View.INVISIBLE && visibility != View.GONE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

}

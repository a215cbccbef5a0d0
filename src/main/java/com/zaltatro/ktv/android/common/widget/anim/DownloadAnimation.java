package com.zaltatro.ktv.android.common.widget.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view from a start point to an end point (screen coordinates): the view starts where it
 * stands, at the start point, and flies by the distance between the two.
 */
public class DownloadAnimation extends Animation {
	private final float startX;
	private final float endX;
	private final float startY;
	private final float endY;

	public DownloadAnimation(float startX, float endX, float startY, float endY) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setTranslate((endX - startX) * interpolatedTime, (endY - startY) * interpolatedTime);
	}
}

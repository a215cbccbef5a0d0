/*
 * Animates one star for one second from its spawn point. The star spins, scales and moves left by
 * the view width while drifting vertically to a random point within one of three height bands.
 * update builds the spin and scale in its own matrix, adds the travel to the caller's matrix, sets
 * a fading alpha, and returns whether time remains.
 */
package com.zaltatro.ktv.android.record.view.effect.sprite;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.effect.interpolator.QuadraticInterpolator;

import java.util.Random;

public class StarSprite extends Sprite {

	public Random random;

	public int index;
	public int spin;
	public float scale;
	public float verticalOffset;
	public float horizontalOffset;
	Matrix matrix;
	public QuadraticInterpolator interpolator;

	public StarSprite(float x, float y, float width, float height, int num,
			int index) {
		super(x, y, width, height);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		matrix = new Matrix();
		random = new Random();
		interpolator = new QuadraticInterpolator();
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		// Picks a random end scale from 1.0 to 1.4 in steps of 0.1.
		scale = (random.nextInt(5) + 10) * 1.0f / 10.0f;

		this.index = index;
		// The lane num picks a third of the height; num 1 with height 900 gives a target between
		// 300 and 600.
		float targetY = (num + random.nextFloat()) * height / 3.0f;

		verticalOffset = targetY - y;
		horizontalOffset = -width;
		finished = true;
	}

	public boolean update(long time, Transformation outTransformation) {
		boolean more = false;
		Matrix matrix = outTransformation.getMatrix();

		float normalizedTime = (time - startTime) * 1.0f / 1000;

		if (normalizedTime < 0.0f)
			normalizedTime = 0.0f;
		if (normalizedTime > 1.0f)
			normalizedTime = 1.0f;

		// 动画未结束，返回true
		if (normalizedTime < 1.0f)
			more = true;

		this.matrix.reset();

		this.matrix.preTranslate(-x, -y);

		this.matrix.postRotate(spin * normalizedTime);
		this.matrix.postScale(1.0f + (scale - 1.0f) * normalizedTime, 1.0f
				+ (scale - 1.0f) * normalizedTime);

		this.matrix.postTranslate(x, y);

		// A downward move eases the vertical part with the quadratic curve and keeps the
		// horizontal part linear; an upward or level move eases the horizontal part instead.
		if (verticalOffset > 0) {
			matrix.postTranslate(horizontalOffset * normalizedTime,
					verticalOffset
							* interpolator.getInterpolation(normalizedTime));
		} else {
			matrix.postTranslate(
					horizontalOffset
							* interpolator.getInterpolation(normalizedTime),
					verticalOffset * normalizedTime);
		}

		// preConcat applies the local spin and scale before the travel, so the star turns about
		// its own point and then moves.
		matrix.preConcat(this.matrix);

		// Alpha stays 1 for the first 200 ms, then drops linearly over 800 ms to 0.2; at 600 ms it
		// is 1 − 0.5·0.8 = 0.6.
		normalizedTime = (time - (startTime + 200)) * 1.0f / 800;
		if (normalizedTime < 0.0f)
			normalizedTime = 0.0f;
		if (normalizedTime > 1.0f)
			normalizedTime = 1.0f;

		outTransformation.setAlpha(1.0f - normalizedTime * 0.8f);

		finished = more;
		return more;
	}
}

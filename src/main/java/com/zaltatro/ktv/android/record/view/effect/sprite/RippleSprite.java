/*
 * Computes a 300 ms pulse that grows a view about the touch point to 1.3 times its size and then
 * shrinks it back to 1. update writes the scale matrix into the caller's Transformation and
 * returns whether frames remain, storing the same value in finished. restart reuses the sprite at
 * a new point from the current animation time.
 */
package com.zaltatro.ktv.android.record.view.effect.sprite;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RippleSprite extends Sprite {

	private int duration;
	private float maxScale;
	Matrix matrix;
	Interpolator interpolator;

	public RippleSprite(float x, float y, float width, float height) {
		super(x, y, width, height);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		maxScale = 1.3f;
		duration = 300;
		finished = true;
		matrix = new Matrix();
		interpolator = new DecelerateInterpolator();
	}

	public boolean update(long time, Transformation outTransformation) {
		boolean more = false;
		// Elapsed time is clamped to 0..1, and more frames are reported until the full 300 ms have
		// passed.
		float normalizedTime = (time - startTime) * 1.0f / duration;
		boolean reverse = false;
		if (normalizedTime < 0.0f)
			normalizedTime = 0.0f;
		if (normalizedTime > 1.0f)
			normalizedTime = 1.0f;

		if (normalizedTime < 1.0f)
			more = true;

		// The first 80% of the time maps to 0..1 for growing, so 0.4 becomes 0.5. The last 20%
		// maps 0.8..1 to 0..1 for shrinking, so 0.9 becomes 0.5. Both phases use the decelerating
		// curve.
		if (normalizedTime < 0.8f) { // 放大到1.3
			normalizedTime *= 1.25f;
		} else { // 缩小到1
			reverse = true;
			normalizedTime = (normalizedTime - 0.8f) * 5.0f;
		}
		matrix.reset();
		// Growing gives 1 + 0.3·f and shrinking gives 1.3 − 0.3·f, so the two phases meet at 1.3
		// and the pulse ends at scale 1.
		if (!reverse) {
			matrix.postScale(
					1.0f
							+ (maxScale - 1.0f)
							* interpolator.getInterpolation(normalizedTime),
					1.0f
							+ (maxScale - 1.0f)
							* interpolator.getInterpolation(normalizedTime));
		} else {
			matrix.postScale(
					maxScale
							- (maxScale - 1.0f)
							* interpolator.getInterpolation(normalizedTime),
					maxScale
							- (maxScale - 1.0f)
							* interpolator.getInterpolation(normalizedTime));
		}
		// Translating by −x,−y before the scale and by +x,+y after it keeps (x, y) fixed while the
		// rest scales around it.
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);
		outTransformation.getMatrix().set(matrix);
		finished = more;
		return more;

	}

	public boolean isFinished() {
		return finished;
	}

	public void restart(float x, float y) {
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.x = x;
		this.y = y;
		finished = true;
	}
}

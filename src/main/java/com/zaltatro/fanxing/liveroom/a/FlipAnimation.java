/*
 * Rotates a view about its vertical axis for 800 ms, pushing it back from the viewer most at the
 * midpoint, and lets an optional listener follow progress. The Camera is only created in
 * initialize, so applyTransformation depends on the framework calling initialize first.
 */
package com.zaltatro.fanxing.liveroom.a;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

	/* private members */
	private final float centerX;

	private final float centerY;

	private Camera camera;

	private final boolean flipIn;

	private FlipListener listener;

	public FlipAnimation(float centerX, float centerY, boolean flipIn) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.flipIn = flipIn;

		setDuration(800L);
	}

	/* override methods */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		camera = new Camera();
	}

	/* public methods */
	public void setListener(FlipListener l) {
		listener = l;
	}

	public void clearListener() {
		listener = null;
	}

	/* protected methods */
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// The listener sees each frame's interpolated time before the matrix is built.
		if (listener != null)
			listener.onUpdate(interpolatedTime);

		float from = 0.0f;
		float to = 0.0f;
		if (flipIn) {
			from = 0.0f;
			to = 180.0f;
		} else if (!flipIn) {
			from = 360.0F;
			to = 180.0f;
		}

		// Example, flipping in: t=0.25 gives 45 degrees; t=0.75 gives 135, then 180 is subtracted
		// to give -45. Flipping out, t=0.75 gives 225, minus 180 is 45. Past halfway the
		// 180-degree shift keeps the view drawn front-facing. The depth term below is 0 at t=0 and
		// t=1 and 155 at t=0.5.
		float degree = from + (to - from) * interpolatedTime;
		boolean flag = interpolatedTime > 0.5f;
		if (flag)
			degree -= 180.0f;

		// depth peaks halfway through the flip
		float translateZ = 310.0F
				* (0.5f - Math.abs(interpolatedTime - 0.5f));

		final Matrix matrix = transformation.getMatrix();

		// Saving and restoring keeps each frame's translate and rotation from adding onto the
		// Camera's state from earlier frames.
		camera.save();
		camera.translate(0.0f, 0.0f, translateZ);
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting by minus the centre before the camera transform and back after it makes the
		// rotation pivot on (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/* public classes */
	public interface FlipListener {
		void onUpdate(float interpolatedTime);
	}
}

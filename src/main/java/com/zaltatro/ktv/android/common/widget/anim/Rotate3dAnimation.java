package com.zaltatro.ktv.android.common.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through its pivot; with the camera on it also recedes along Z by
 * up to depth (reverse: away from 0 to depth, else back from depth to 0). The listener hears each
 * step's interpolated time.
 */
public class Rotate3dAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final boolean reverse;
	private final boolean isCamera;
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth,
			boolean reverse, boolean isCamera) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
		this.isCamera = isCamera;
	}

	public void setListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		if (isCamera) {
			camera.translate(0.0f, 0.0f, reverse ? depth * interpolatedTime : depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}

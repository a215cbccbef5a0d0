/*
 * Rotates the view about its vertical axis from fromDegrees to toDegrees around the pivot
 * (centerX, centerY), while moving the camera along the z axis by up to depth. The camera is
 * created in initialize, which the animation framework calls before any frame is applied. The
 * reverse flag picks the direction of the depth change over the run.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

 public class Flip3dAnimation extends Animation {
	 private final float fromDegrees;
     private final float toDegrees;
     private final float centerX;
     private final float centerY;
     private final float depth;
     private final boolean reverse;
     /**
      * Created in initialize rather than the constructor, so applyTransformation relies on
      * initialize having run first.
      */
     private Camera camera;
     
     public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
    	  this.fromDegrees = fromDegrees;
          this.toDegrees = toDegrees;
          this.centerX = centerX;
          this.centerY = centerY;
          this.depth = depth;
          this.reverse = reverse;
	}
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
    	super.initialize(width, height, parentWidth, parentHeight);
    	camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float fromDegrees = this.fromDegrees;
        // Linear blend by interpolated time; e.g. from 0 to -90 at time 0.5 gives -45 degrees.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;
        
        Matrix matrix = t.getMatrix();

        // save and restore wrap each frame, so this frame's translate and rotate do not pile onto
        // the next frame's.
        camera.save();
        // With depth 310 at time 0.25, reverse gives a z offset of 77.5 (growing from 0 to 310),
        // otherwise 232.5 (shrinking from 310 to 0).
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        }
        else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting the pivot to the origin before the camera transform and back after it makes the
        // rotation turn about (centerX, centerY) rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
	}

}

/*
 * Rotates a view about the Y axis in 3D through a Camera while moving it along Z. The angle runs
 * linearly from fromDegrees to toDegrees. With reverse true the Z offset grows from 0 to depth;
 * otherwise it shrinks from depth to 0. The Camera is created in initialize, so it exists before
 * the first frame.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Rotate3dAnimation2 extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation2(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Example: from 0 to 90 at t=0.5 gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // The save/restore pair keeps this frame's translate and rotate from piling onto the
        // Camera state used by the next frame.
        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by -pivot before and +pivot after moves the rotation centre from the view's
        // origin to (pivotX, pivotY), in pixels.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}

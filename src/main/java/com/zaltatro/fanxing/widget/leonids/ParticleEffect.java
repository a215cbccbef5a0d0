package com.zaltatro.fanxing.widget.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A burst of one picture's particles over an activity (the "all in" gift): particles leave an
 * emitting view's edge at a rate, fly at a speed and angle drawn from ranges (pixels per ms,
 * degrees, 0 = right, 90 = down), speed up by an acceleration, spin, and fade out over their
 * time to live.
 */
public class ParticleEffect {

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<float[]>();
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float acceleration;
    private int accelerationAngle;
    private float rotationMin, rotationMax;

    public ParticleEffect(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    public ParticleEffect setSpeedAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = Math.min(angleMin, angleMax);
        this.angleMax = Math.max(angleMin, angleMax);
        return this;
    }

    public ParticleEffect setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleEffect setRotationSpeedRange(float min, float max) {
        this.rotationMin = min;
        this.rotationMax = max;
        return this;
    }

    /** Emits from the emitter's edge given by gravity, perSecond particles a second for emittingTime ms. */
    public void emit(View emitter, int gravity, int perSecond, final int emittingTime) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        final float x = at[0] - origin[0] + ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? emitter.getWidth() : (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : emitter.getWidth() / 2f);
        final float y = at[1] - origin[1] + ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? emitter.getHeight() : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : emitter.getHeight() / 2f);
        final float interval = 1000f / Math.max(1, perSecond);
        final Layer layer = new Layer(activity);
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator clock = ValueAnimator.ofInt(0, (int) (emittingTime + timeToLive));
        clock.setDuration(emittingTime + timeToLive);
        clock.setInterpolator(new LinearInterpolator());
        clock.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int emitted;

            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                int now = (Integer) a.getAnimatedValue();
                for (int i = particles.size() - 1; i >= 0; i--) {
                    if (now - particles.get(i)[5] > timeToLive) {
                        particles.remove(i);
                    }
                }
                while (now < emittingTime && emitted * interval <= now && particles.size() < maxParticles) {
                    double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
                    float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
                    float spin = rotationMin + random.nextFloat() * (rotationMax - rotationMin);
                    particles.add(new float[]{x, y, (float) (speed * Math.cos(angle)),
                            (float) (speed * Math.sin(angle)), spin, now});
                    emitted++;
                }
                layer.now = now;
                layer.invalidate();
            }
        });
        clock.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                parent.removeView(layer);
                particles.clear();
            }
        });
        clock.start();
    }

    private class Layer extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();
        int now;

        Layer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
            double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
            for (float[] p : particles) {
                float t = now - p[5];
                if (t < 0 || t > timeToLive) {
                    continue;
                }
                float px = (float) (p[0] + p[2] * t + ax * t * t / 2);
                float py = (float) (p[1] + p[3] * t + ay * t * t / 2);
                matrix.reset();
                matrix.postRotate(p[4] * t / 1000f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.postTranslate(px - bitmap.getWidth() / 2f, py - bitmap.getHeight() / 2f);
                paint.setAlpha((int) (255 * (1 - t / timeToLive)));
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}

/*
 * Runs a pooled particle animation over a parent ViewGroup. Each public constructor fills
 * inactiveParticles with maxParticles reusable Particle objects, and the add*Modifier calls
 * register initializers applied at emission and timed modifiers applied on every frame. emit works
 * out an emitter area relative to the parent, attaches a ParticleField that draws activeParticles,
 * and starts a Timer calling update every 50 ms on the Timer's own thread. update moves particles
 * from the pool to the active list at the requested rate and back again when they expire; cancel
 * stops the timer and detaches the field.
 */
package com.zaltatro.ktv.android.animation.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.animation.leonids.initializers.AccelerationModifier;
import com.zaltatro.ktv.android.animation.leonids.initializers.ParticleInitializer;
import com.zaltatro.ktv.android.animation.leonids.initializers.RotationModifier;
import com.zaltatro.ktv.android.animation.leonids.initializers.ScaleModifier;
import com.zaltatro.ktv.android.animation.leonids.initializers.SpeedModifier;
import com.zaltatro.ktv.android.animation.leonids.modifiers.AlphaModifier;
import com.zaltatro.ktv.android.animation.leonids.modifiers.ParticleModifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ParticleSystem {
    private ValueAnimator fadeAnimator;
    /**
     * setParticles hands this same list to the ParticleField; additions and removals are made
     * under its monitor from the Timer thread.
     */
    private final ArrayList<Particle> activeParticles = new ArrayList<>();
    private long elapsedMs = 0;
    private int maxParticles;
    private ArrayList<Particle> inactiveParticles;
    private long timeToLiveMs;

    /**
     * The task holds the system only through a weak reference, so the Timer thread alone does not
     * keep the system reachable.
     */
    private final UpdateTask updateTask = new UpdateTask(this);

    // timer's task

    private static class UpdateTask extends TimerTask {

        private final WeakReference<ParticleSystem> ownerRef;

        public UpdateTask(ParticleSystem pSystem) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            ownerRef = new WeakReference<>(pSystem);
        }

        /**
         * Each tick advances the simulated clock by a fixed 50 ms, matching the schedule period,
         * instead of reading wall-clock time.
         */
        @Override
        public void run() {
            if (ownerRef.get() != null) {
                ParticleSystem system = ownerRef.get();
                system.update(system.elapsedMs);
                system.elapsedMs += 50L;
            }
        }
    }

    private ParticleField particleField;

    public void setParticleField(ParticleField mDrawingView) {
        this.particleField = mDrawingView;
    }

    private Timer timer;
    private Random random = new Random();

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private float particlesPerMs;
    private long stopTimeMs;
    private int emittedCount;

    private int[] parentLocation = new int[2];
    private ViewGroup parentView;

    private float pixelDensity;
    private List<ParticleModifier> timedModifiers;
    private List<ParticleInitializer> modifiers;

    /**
     * 构造器
     * @param activity 父容器Activity
     * @param maxParticles 最大数
     * @param timeToLive 生存周期
     * @param parentResId 父容器资源ID
     */
    private ParticleSystem(Activity activity, int maxParticles, long timeToLive, int parentResId) {
        parentView = (ViewGroup) activity.findViewById(parentResId);
        setParentView(parentView);

        this.timedModifiers = new ArrayList<>();
        this.modifiers = new ArrayList<>();
        this.maxParticles = maxParticles;
        this.inactiveParticles = new ArrayList<>();
        this.timeToLiveMs = timeToLive;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        pixelDensity = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * ParticleSystem
     * @param activity Activity
     * @param maxParticles 最大粒子数
     * @param drawableRedId 显示资源ID
     * @param timeToLive 生存周期(耗时)
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this(activity, maxParticles, activity.getResources().getDrawable(drawableRedId), timeToLive, android.R.id.content);
    }

    /**
     * ParticleSystem
     * @param activity Activity
     * @param maxParticles 最大粒子数
     * @param bitmaps Bitmaps列表
     * @param timeToLive 生存周期(耗时)
     */
    public ParticleSystem(Activity activity, int maxParticles, List<Bitmap> bitmaps, long timeToLive) {
        this(activity, maxParticles, bitmaps, timeToLive, android.R.id.content);
    }

    public ParticleSystem(Activity activity, int maxParticles, List<Bitmap> bitmaps, long timeToLive, int parentViewId) {
        this(activity, maxParticles, timeToLive, parentViewId);
        for (int i = 0; i < this.maxParticles; i++) {
            inactiveParticles.add(new Particle(bitmaps));
        }
    }

    /**
     * 
     * @param activity Activity
     * @param maxParticles 最大粒子数
     * @param drawable Drawable资源
     * @param timeToLive 生存周期
     * @param parentViewId 父容器资源ID
     */
    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
        // Only BitmapDrawable and AnimationDrawable fill the pool; any other drawable leaves it
        // empty, so update never emits a particle.
        this(activity, maxParticles, timeToLive, parentViewId);

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            for (int i = 0; i < this.maxParticles; i++) {
                inactiveParticles.add(new Particle(bitmap));
            }
        } else if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            for (int i = 0; i < this.maxParticles; i++) {
                inactiveParticles.add(new AnimationParticle(animation));
            }
        }
    }

    public float dpToPixels(float dp) {
        return pixelDensity * dp;
    }

    /**
     * 速度设置
     * @param speedMin 最小速度
     * @param speedMax 最大速度
     */
    public ParticleSystem addSpeedModifier(float speedMin, float speedMax) {
        // Speeds are converted from dp to pixels, and the 0 to 360 angle range lets particles head
        // in any direction.
        modifiers.add(new SpeedModifier(dpToPixels(speedMin), dpToPixels(speedMax), 0, 360));
        return this;
    }

    public ParticleSystem addScaleModifier(float minScale, float maxScale) {
        modifiers.add(new ScaleModifier(minScale, maxScale));
        return this;
    }

    public ParticleSystem addRotationModifier(float minRotationSpeed, float maxRotationSpeed) {

        modifiers.add(new RotationModifier(minRotationSpeed, maxRotationSpeed));
        return this;
    }

    public ParticleSystem addAccelerationModifier(float acceleration, int angle) {

        // Passing the same value as minimum and maximum fixes the acceleration and angle instead
        // of randomising them.
        modifiers.add(new AccelerationModifier(acceleration, acceleration, angle, angle));
        return this;
    }

    public ParticleSystem setParentView(ViewGroup viewGroup) {
        parentView = viewGroup;
        if (parentView != null) {
            parentView.getLocationInWindow(parentLocation);
        }
        return this;
    }

    public ParticleSystem addFadeModifier(long milisecondsBeforeEnd, Interpolator interpolator) {
        // Fades alpha from 255 to 0 over the final milisecondsBeforeEnd of each life: with
        // timeToLiveMs 2000 and 500, the fade runs from 1500 to 2000 ms.
        timedModifiers.add(new AlphaModifier(255, 0, timeToLiveMs - milisecondsBeforeEnd, timeToLiveMs, interpolator));
        return this;
    }

    /**
     * 开始播放
     * @param emiter View对象
     * @param particlesPerSecond 每秒的粒子数量
     */
    public void emit(View emiter, int particlesPerSecond) {
        emitAtGravity(emiter, Gravity.CENTER, particlesPerSecond);
    }

    public void emitAtGravity(View emiter, int gravity, int particlesPerSecond) {
        computeEmitArea(emiter, gravity);
        startEmitting(particlesPerSecond);
    }

    /**
     * Resets emittedCount so the rate check in update counts from zero, creates and attaches the
     * ParticleField on the first emit only, fast-forwards, then schedules the 50 ms timer with no
     * initial delay. A stopTimeMs of -1 means emission has no end.
     */
    private void startEmitting(int particlesPerSecond) {
        emittedCount = 0;
        this.particlesPerMs = particlesPerSecond / 1000F;

        if (particleField == null) {
            particleField = new ParticleField(parentView.getContext());
            parentView.addView(particleField);
        }

        stopTimeMs = -1;
        particleField.setParticles(activeParticles);
        fastForward(particlesPerSecond);

        timer = new Timer();
        timer.schedule(updateTask, 0, 50);
    }

    /**
     * Converts the emitter's window position into parent coordinates. Each axis either collapses
     * to a line (an edge or the centre) or, with no gravity set on that axis, spans the emitter:
     * an emitter at x 300 with width 100, a parent at x 0 and CENTER give minX = maxX = 350.
     */
    private void computeEmitArea(View emiter, int gravity) {
        int[] location = new int[2];
        emiter.getLocationInWindow(location);

        if (hasGravity(gravity, Gravity.LEFT)) {
            minX = location[0] - parentLocation[0];
            maxX = minX;
        } else if (hasGravity(gravity, Gravity.RIGHT)) {
            minX = location[0] + emiter.getWidth() - parentLocation[0];
            maxX = minX;
        } else if (hasGravity(gravity, Gravity.CENTER_HORIZONTAL)) {
            minX = location[0] + emiter.getWidth() / 2 - parentLocation[0];
            maxX = minX;
        } else {
            minX = location[0] - parentLocation[0];
            maxX = location[0] + emiter.getWidth() - parentLocation[0];
        }

        if (hasGravity(gravity, Gravity.TOP)) {
            minY = location[1] - parentLocation[1];
            maxY = minY;
        } else if (hasGravity(gravity, Gravity.BOTTOM)) {
            minY = location[1] + emiter.getHeight() - parentLocation[1];
            maxY = minY;
        } else if (hasGravity(gravity, Gravity.CENTER_VERTICAL)) {
            minY = location[1] + emiter.getHeight() / 2 - parentLocation[1];
            maxY = minY;
        } else {
            minY = location[1] - parentLocation[1];
            maxY = location[1] + emiter.getHeight() - parentLocation[1];
        }
    }

    /**
     * Requires every bit of gravityToCheck to be set. LEFT and RIGHT contain the CENTER_HORIZONTAL
     * bit, so the edge tests must run first for an edge value not to be read as a centre.
     */
    private boolean hasGravity(int gravity, int gravityToCheck) {
        return (gravity & gravityToCheck) == gravityToCheck;
    }

    /**
     * Takes the first pooled particle, clears the scale and alpha left over from its last life,
     * runs every initializer, places it at a random point in the emit area and stamps the current
     * tick as its start time before adding it under the list's lock.
     */
    private void emitParticle(long delay) {
        Particle p = inactiveParticles.remove(0);
        if (p != null) {
            p.resetScaleAlpha();
            for (int i = 0; i < modifiers.size(); i++) {
                ParticleInitializer modifier = modifiers.get(i);
                modifier.initialize(p, random);
            }
            int particleX = randomBetween(minX, maxX);
            int particleY = randomBetween(minY, maxY);
            p.launch(timeToLiveMs, particleX, particleY);

            p.setStartTimeAndModifiers(delay, timedModifiers);
            synchronized (activeParticles) {
                activeParticles.add(p);
            }
            emittedCount++;
        }
    }

    /**
     * Gives a value from minValue up to, but not including, maxValue, or minValue when both are
     * equal; 10 and 15 give 10 to 14.
     */
    private int randomBetween(int minValue, int maxValue) {
        return minValue != maxValue ? (minValue + random.nextInt(maxValue - minValue)) : minValue;
    }

    /**
     * Emission catches up to a target total: at 20 per second particlesPerMs is 0.02, so by tick
     * 500 up to 10 particles have been emitted, capped by what is left in the pool.
     */
    private void update(long miliseconds) {

        while (((stopTimeMs > 0 && miliseconds < stopTimeMs) || stopTimeMs == -1) && !inactiveParticles.isEmpty()
                && emittedCount < (particlesPerMs * miliseconds)) {
            emitParticle(miliseconds);
        }

        synchronized (activeParticles) {

            // Decrementing i after a removal keeps the next particle from being skipped; each
            // expired particle goes back to the pool for reuse.
            for (int i = 0; i < activeParticles.size(); i++) {
                boolean active = activeParticles.get(i).update(miliseconds);
                if (!active) {
                    Particle p = activeParticles.remove(i);
                    i--;
                    inactiveParticles.add(p);
                }
            }

        }

        // postInvalidate is used because this runs on the Timer thread, not the UI thread.
        if (particleField != null) {
            particleField.postInvalidate();
        }

    }

    /**
     * Removes the drawing view from the parent and copies the active particles back into the
     * inactive pool.
     */
    private void detachParticleField() {

        parentView.removeView(particleField);
        particleField = null;
        parentView.postInvalidate();

        inactiveParticles.addAll(activeParticles);
    }

    /**
     * Stops any running fade and the timer; the field is detached only when a timer exists, that
     * is, after emit has run. Every pooled particle's bitmap list is then cleared.
     */
    public void cancel() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            detachParticleField();
        }

        if (inactiveParticles != null) {
            try {
                for (Particle p : inactiveParticles) {
                    if (p != null)
                        p.clearBitmaps();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Replays frames before the timer starts: elapsedMs becomes whole seconds, is divided by
     * particlesPerSecond to give a frame count, and update runs at evenly spaced times offset by 1
     * ms. With elapsedMs at 0, framesCount is 0 and nothing runs.
     */
    private void fastForward(int particlesPerSecond) {
        if (particlesPerSecond != 0) {
            long currentTimeInMs = elapsedMs / 1000L;
            long framesCount = currentTimeInMs / particlesPerSecond;

            if (framesCount != 0) {
                long frameTimeInMs = elapsedMs / framesCount;
                for (int i = 1; i <= framesCount; i++) {
                    update(i * frameTimeInMs + 1);
                }
            }
        }
    }
}

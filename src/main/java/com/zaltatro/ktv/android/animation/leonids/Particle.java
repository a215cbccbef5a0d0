/*
 * Models one pooled sprite: launch centres it on an emitter point, update moves it on a quadratic
 * path over elapsed time and applies timed modifiers, and draw renders it with rotation, scale and
 * alpha. Because instances are reused, resetScaleAlpha, launch and setStartTimeAndModifiers must
 * run before each new life is updated.
 */
package com.zaltatro.ktv.android.animation.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.animation.leonids.modifiers.ParticleModifier;

import java.util.List;
import java.util.Random;

public class Particle {
    public float currentX;
    public float currentY;
    public float accelerationX;
    public float accelerationY;
    protected long startTimeMs;
    private float initialX;
    private float initialY;
    private float rotation;
    private long lifeTimeMs;
    private int halfWidth;
    private int halfHeight;
    private List<ParticleModifier> modifiers;
    public float scale;
    public int alpha;
    public float initialRotation;
    public float rotationSpeed;
    public float speedX;
    public float speedY;
    private int imageCount;
    private Matrix matrix;
    private Paint paint;
    protected Bitmap bitmap;
    private List<Bitmap> bitmaps;
    private Random random;

    /**
     * Shared setup for both public constructors: scale 1 and alpha 255 give an unscaled, fully
     * opaque sprite, and imageCount defaults to one frame.
     */
    protected Particle() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.scale = 1F;
        this.alpha = 255;
        this.initialRotation = 0F;
        this.rotationSpeed = 0F;
        this.speedX = 0F;
        this.speedY = 0F;
        this.imageCount = 1;
        this.matrix = new Matrix();
        this.paint = new Paint();
    }

    /** 清空Bitmaps */
    public void clearBitmaps() {
        if (bitmaps != null)
            bitmaps.clear();
    }

    public Particle(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
    }

    /**
     * 初始化Bitmap
     * @param bitmaps Bitmap列表
     */
    public Particle(List<Bitmap> bitmaps) {
        this();
        this.bitmaps = bitmaps;
        if (bitmaps != null) {
            this.imageCount = bitmaps.size();
        }
        random = new Random();
        chooseBitmap();
    }

    /**
     * Picks a random frame index from 0 up to imageCount; it does nothing for single-bitmap
     * particles because random and bitmaps are set only by the list constructor. The size check
     * keeps the current bitmap if the list has shrunk, as after clearBitmaps.
     */
    private void chooseBitmap() {
        if (random != null && bitmaps != null) {
            int index = random.nextInt(imageCount);
            try {
                if (index < bitmaps.size())
                    this.bitmap = bitmaps.get(index);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

    }

    public void resetScaleAlpha() {
        this.scale = 1F;
        this.alpha = 255;
    }

    /**
     * Needs a non-null bitmap. Subtracting half the size centres the sprite on the emitter point:
     * a 40x20 bitmap launched at (100, 50) starts at (80, 40).
     */
    public void launch(long timeToLive, float emiterX, float emiterY) {
        chooseBitmap();
        this.halfWidth = bitmap.getWidth() / 2;
        this.halfHeight = bitmap.getHeight() / 2;
        this.initialX = emiterX - halfWidth;
        this.initialY = emiterY - halfHeight;
        this.currentX = initialX;
        this.currentY = initialY;
        this.lifeTimeMs = timeToLive;
    }

    /**
     * Returns false once more than lifeTimeMs has passed since startTimeMs, signalling the system
     * to recycle the particle. Position uses t in milliseconds, while rotationSpeed is per second,
     * hence the division by 1000.
     */
    public boolean update(long miliseconds) {

        long realMiliseconds = miliseconds - startTimeMs;
        if (realMiliseconds > lifeTimeMs)
            return false;

        currentX = initialX + speedX * realMiliseconds + accelerationX * realMiliseconds * realMiliseconds;
        currentY = initialY + speedY * realMiliseconds + accelerationY * realMiliseconds * realMiliseconds;

        rotation = initialRotation + rotationSpeed * realMiliseconds / 1000F;

        // modifiers is read without a null check, so setStartTimeAndModifiers must be called
        // before update.
        for (int i = 0; i < modifiers.size(); i++) {
            ParticleModifier modifier = modifiers.get(i);
            modifier.apply(this, realMiliseconds);
        }

        return true;
    }

    public void draw(Canvas canvas) {
        matrix.reset();
        matrix.postRotate(rotation, halfWidth, halfHeight);
        matrix.postScale(scale, scale, halfWidth, halfHeight);
        matrix.postTranslate(currentX, currentY);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public Particle setStartTimeAndModifiers(long startingMilisecond, List<ParticleModifier> modifiers) {

        this.startTimeMs = startingMilisecond;
        this.modifiers = modifiers;
        return this;
    }
}

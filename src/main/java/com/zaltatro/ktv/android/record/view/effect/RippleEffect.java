/*
 * Drives one ripple sprite that scales the whole overlay about the last touch point. spawn builds
 * the sprite on first use and afterwards restarts it at the new point. Each frame, draw takes the
 * sprite's matrix, draws the renderer's overlay under it, and tells the listener once no frames
 * remain. setSize should come before the first spawn, because the sprite keeps the width and
 * height it was built with.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.Renderer;
import com.zaltatro.ktv.android.record.view.effect.sprite.RippleSprite;

/**
 * 涟漪效果
 */
public class RippleEffect implements Effect {

	private RippleSprite ripple;
	Transformation transform;
	private Animation.AnimationListener listener;

	@Override
	public boolean isActive() {
		// Returns the sprite's flag, which update sets true while frames remain and restart resets
		// to true; it is false before any spawn.
		return ripple == null ? false : ripple.isFinished();
	}

	private float viewWidth;
	private float viewHeight;

	private Object lock;

	public RippleEffect() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		lock = new Object();
		transform = new Transformation();
	}

	@Override
	public void spawn(float x, float y) {
		if (ripple == null) {
			ripple = new RippleSprite(x, y, viewWidth, viewHeight);
		} else {
			ripple.restart(x, y);
		}
	}

	@Override
	public void setSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void draw(Canvas canvas, long time,Renderer renderer) {
		if (ripple == null) {
			return;
		}
		// The unlocked check skips locking when nothing has spawned; the check is repeated once
		// the lock is held.
		synchronized (lock) {
			if (ripple == null) {
				return;
			}

			transform.clear();
			boolean more = ripple.update(time, transform);

			Matrix matrix = transform.getMatrix();
			canvas.save();
			canvas.concat(matrix);
			renderer.drawOverlay(canvas);
			canvas.restore();
			// onAnimationEnd gets null instead of an Animation, and it fires on every draw made
			// after the ripple has ended.
			if (!more && listener != null) {
				listener.onAnimationEnd(null);
			}
		}

	}

}

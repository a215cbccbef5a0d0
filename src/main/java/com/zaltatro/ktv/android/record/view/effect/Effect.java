package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.view.animation.Animation;

import com.zaltatro.ktv.android.record.view.Renderer;

/**
 * An animated layer of the pitch view: spawned at a point, drawn each frame through a renderer.
 */
public interface Effect {

	boolean isActive();

	void spawn(float x, float y);

	void setSize(float width, float height);

	void setAnimationListener(Animation.AnimationListener listener);

	void draw(Canvas canvas, long time, Renderer renderer);
}

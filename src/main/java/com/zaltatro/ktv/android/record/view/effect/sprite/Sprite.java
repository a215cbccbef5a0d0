/*
 * Base state for animated sprites: an anchor point, the view's width and height, the start time of
 * the current run, and a running flag that subclasses set from update.
 */
package com.zaltatro.ktv.android.record.view.effect.sprite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class Sprite {
	public float x;
	public float y;
	public float height;
	public float width;
	public long startTime;
	// true while the animation is still running
	public boolean finished;

	public Sprite(float x, float y, float width, float height) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}
}

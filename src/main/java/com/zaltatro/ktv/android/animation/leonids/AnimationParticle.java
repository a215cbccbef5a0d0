package com.zaltatro.ktv.android.animation.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A particle that shows the frames of an animation in turn, each for its duration, over and over. */
public class AnimationParticle extends Particle {
	private final AnimationDrawable animation;
	private final int totalTime;

	public AnimationParticle(AnimationDrawable animation) {
		this.animation = animation;
		this.bitmap = frameBitmap(0);
		int total = 0;
		for (int i = 0; i < animation.getNumberOfFrames(); i++) {
			total += animation.getDuration(i);
		}
		totalTime = total;
	}

	private android.graphics.Bitmap frameBitmap(int index) {
		Drawable frame = animation.getFrame(index);
		return frame instanceof BitmapDrawable ? ((BitmapDrawable) frame).getBitmap() : bitmap;
	}

	@Override
	public boolean update(long miliseconds) {
		boolean alive = super.update(miliseconds);
		if (alive && totalTime > 0) {
			long t = (miliseconds - startTimeMs) % totalTime;
			for (int i = 0; i < animation.getNumberOfFrames(); i++) {
				t -= animation.getDuration(i);
				if (t < 0) {
					bitmap = frameBitmap(i);
					break;
				}
			}
		}
		return alive;
	}
}

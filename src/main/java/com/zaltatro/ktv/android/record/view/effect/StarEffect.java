/*
 * Keeps a list of star sprites, adding one per spawn and drawing each under its own transform. A
 * star is dropped from the list once its one-second run ends. Each new star gets a lane cycling 0,
 * 1, 2, which picks its target height band. It also gets a random image index 0 to 2, which the
 * renderer receives as 1 to 3. The listener is ignored, and the effect counts as active while any
 * star remains.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.record.view.Renderer;
import com.zaltatro.ktv.android.record.view.effect.sprite.StarSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarEffect implements Effect {

	private List<StarSprite> stars;

	private float viewWidth;
	private float viewHeight;

	private Random random;
	private int nextIndex;
	private Object lock;
	Transformation transform;

	public StarEffect() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		nextIndex = 0;
		lock = new Object();
		transform = new Transformation();
		stars = new ArrayList<StarSprite>();
		random = new Random();
	}

	@Override
	public boolean isActive() {
		return stars.size() > 0;
	}

	@Override
	public void spawn(float x, float y) {
		StarSprite animation = new StarSprite(x, y, viewWidth, viewHeight,
				nextIndex, random.nextInt(3));
		stars.add(animation);
		// After stars with lanes 0, 1 and 2, the next star starts again at lane 0.
		nextIndex++;
		if (nextIndex >= 3) {
			nextIndex = 0;
		}
	}

	@Override
	public void setSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {

	}

	@Override
	public void draw(Canvas canvas, long time, Renderer renderer) {
		if (stars.size() == 0) {
			return;
		}
		synchronized (lock) {
			if (stars.size() == 0) {
				return;
			}
			// Walking from the end lets remove(i) drop a finished star without shifting the stars
			// still to be visited.
			for (int i = stars.size() - 1; i >= 0; --i) {
				StarSprite animation = stars.get(i);
				transform.clear();
				boolean more = animation.update(time, transform);
				canvas.save();
				canvas.concat(transform.getMatrix());
				// The alpha comes from the sprite's fade, and the renderer draws at the sprite's
				// own point under the concatenated matrix.
				renderer.drawStar(canvas, animation.x, animation.y,
						transform.getAlpha(), animation.index + 1);
				canvas.restore();

				if (!more) {
					StarSprite remove = stars.remove(i);
				}
			}
		}
	}

}

package com.zaltatro.ktv.android.animation.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** The view that a particle system adds to its parent to draw its live particles. */
public class ParticleField extends View {
	private List<Particle> particles;

	public ParticleField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParticleField(Context context) {
		super(context);
	}

	/** The system's live list; it changes under its own lock, which drawing takes too. */
	public void setParticles(List<Particle> particles) {
		this.particles = particles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (particles == null) {
			return;
		}
		synchronized (particles) {
			for (int i = 0; i < particles.size(); i++) {
				particles.get(i).draw(canvas);
			}
		}
	}
}

package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/** A random scale in [min, max). */
public class ScaleModifier implements ParticleInitializer {
	private final float minScale;
	private final float maxScale;

	public ScaleModifier(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
	}

	@Override
	public void initialize(Particle particle, Random random) {
		particle.scale = minScale + random.nextFloat() * (maxScale - minScale);
	}
}

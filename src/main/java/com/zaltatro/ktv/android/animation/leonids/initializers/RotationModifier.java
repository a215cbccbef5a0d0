package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/** A random spin (degrees per second) in [min, max). */
public class RotationModifier implements ParticleInitializer {
	private final float minRotationSpeed;
	private final float maxRotationSpeed;

	public RotationModifier(float minRotationSpeed, float maxRotationSpeed) {
		this.minRotationSpeed = minRotationSpeed;
		this.maxRotationSpeed = maxRotationSpeed;
	}

	@Override
	public void initialize(Particle particle, Random random) {
		particle.rotationSpeed = minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed);
	}
}

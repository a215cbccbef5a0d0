package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/** A random acceleration (pixels per ms²) in [min, max) at a random whole-degree angle in [minAngle, maxAngle). */
public class AccelerationModifier implements ParticleInitializer {
	private final float minAcceleration;
	private final float maxAcceleration;
	private final int minAngle;
	private final int maxAngle;

	public AccelerationModifier(float minAcceleration, float maxAcceleration, int minAngle, int maxAngle) {
		this.minAcceleration = minAcceleration;
		this.maxAcceleration = maxAcceleration;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	@Override
	public void initialize(Particle particle, Random random) {
		int angleDeg = maxAngle > minAngle ? minAngle + random.nextInt(maxAngle - minAngle) : minAngle;
		double angle = Math.toRadians(angleDeg);
		float acceleration = minAcceleration + random.nextFloat() * (maxAcceleration - minAcceleration);
		particle.accelerationX = (float) (acceleration * Math.cos(angle));
		particle.accelerationY = (float) (acceleration * Math.sin(angle));
	}
}

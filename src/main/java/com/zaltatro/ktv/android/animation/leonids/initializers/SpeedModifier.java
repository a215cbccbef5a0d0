package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/** A random speed (pixels per ms) in [min, max) at a random whole-degree angle in [minAngle, maxAngle). */
public class SpeedModifier implements ParticleInitializer {
	private final float minSpeed;
	private final float maxSpeed;
	private final int minAngle;
	private final int maxAngle;

	public SpeedModifier(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	@Override
	public void initialize(Particle particle, Random random) {
		int angleDeg = maxAngle > minAngle ? minAngle + random.nextInt(maxAngle - minAngle) : minAngle;
		double angle = Math.toRadians(angleDeg);
		float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
		particle.speedX = (float) (speed * Math.cos(angle));
		particle.speedY = (float) (speed * Math.sin(angle));
	}
}

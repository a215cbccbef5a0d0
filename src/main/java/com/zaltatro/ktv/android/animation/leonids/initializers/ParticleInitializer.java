package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/** Sets a particle's starting values as it is launched. */
public interface ParticleInitializer {

	void initialize(Particle particle, Random random);
}

package com.zaltatro.ktv.android.animation.leonids.modifiers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

/** Changes a live particle over its life (the particle calls it on every update). */
public interface ParticleModifier {

	/** miliseconds: time since the particle was launched. */
	void apply(Particle particle, long miliseconds);
}

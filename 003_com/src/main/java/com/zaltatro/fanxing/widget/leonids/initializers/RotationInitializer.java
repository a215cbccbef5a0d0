/*
 * Assigns each particle a starting rotation drawn uniformly from the configured range; the
 * constructor stores the bounds and initParticle samples one value per call from the caller's
 * Random.
 */
package com.zaltatro.fanxing.widget.leonids.initializers;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.widget.leonids.Particle;

import java.util.Random;

public class RotationInitializer implements ParticleInitializer {

	private float minValue;
	private float maxValue;
	
	public RotationInitializer(float min, float max)
	{
		if(SupportConfig.hackEnabled)
		System.out.println(Hack.class);minValue = min;
		maxValue = max;
	}
	
	@Override
	public void initParticle(Particle p, Random r) {
		p.rotation = (maxValue - minValue) * r.nextFloat() + minValue;
	}
	
}

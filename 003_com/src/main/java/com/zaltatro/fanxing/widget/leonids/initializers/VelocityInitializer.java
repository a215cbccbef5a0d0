/*
 * Gives each particle a starting velocity from a random whole-degree angle and a random speed,
 * split into x and y parts with cosine and sine.
 */
package com.zaltatro.fanxing.widget.leonids.initializers;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.widget.leonids.Particle;

import java.util.Random;

public class VelocityInitializer implements ParticleInitializer {
	
	private float minSpeed; 
	private float maxSpeed; 
	private int minAngle;
	private int maxAngle;
	
	public VelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle)
	{
		if(SupportConfig.hackEnabled)
		System.out.println(Hack.class);this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	@Override
	public void initParticle(Particle p, Random r) {
		
		int angleDeg = minAngle;
		if (maxAngle != minAngle) {
			// nextInt excludes its bound, so the angle falls in [minAngle, maxAngle), e.g. 0 and
			// 360 give 0 to 359; a maxAngle below minAngle makes the bound negative and nextInt
			// throws.
			angleDeg = minAngle + r.nextInt(maxAngle - minAngle);
		}
		float angle = (float) (angleDeg * Math.PI / 180);
		float speed = minSpeed + (r.nextFloat() * (maxSpeed - minSpeed));
		
		p.velocityX = (float)(speed * Math.cos(angle));
		p.velocityY = (float)(speed * Math.sin(angle));
	}
	
}

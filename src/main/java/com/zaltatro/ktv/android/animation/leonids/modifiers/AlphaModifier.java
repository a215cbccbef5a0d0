/*
 * Sets a particle's alpha from the time passed to apply: the start value before the window, the
 * end value after it, and inside it the elapsed fraction run through the interpolator and scaled
 * onto the value range.
 */
package com.zaltatro.ktv.android.animation.leonids.modifiers;

import android.view.animation.Interpolator;

import com.zaltatro.ktv.android.animation.leonids.Particle;

/**
 * 粒子alpha调整类
 */
public class AlphaModifier implements ParticleModifier
{

	
	private long startMillis;
	private long endMillis;
	private int startValue;
	private int endValue;
	private float valueDelta;
	private Interpolator interpolator;
	private float duration;


	/**
	 * @param initialValue 开始值
	 * @param finalValue 结束值
	 * @param startMilis 开始时间
	 * @param endMilis 结束时间
	 * @param interpolator 插值器
	 */
	public AlphaModifier(int initialValue, int finalValue, long startMilis,
			long endMilis, Interpolator interpolator) {

		this.startValue = initialValue;
		this.endValue = finalValue;
		this.startMillis = startMilis;
		this.endMillis = endMilis;
		this.duration = endMillis - startMillis;
		this.valueDelta = endValue - startValue;
		this.interpolator = interpolator;
	}

	@Override
	public void apply(Particle particle, long miliseconds) {

		// A time exactly at startMillis or endMillis still takes the interpolated branch.
		if ( miliseconds < startMillis)
		{
			particle.alpha = startValue;
		}
		else if ( miliseconds > endMillis)
		{
			particle.alpha = endValue;
		}
		else
		{
			float interpolaterdValue = interpolator.getInterpolation( (miliseconds - startMillis) * 1.0f / duration );
			// Example: 255 to 0 over 1000–3000 ms with a linear interpolator, at 2000 ms the
			// fraction is 0.5, so 255 + (-255 × 0.5) = 127.5, truncated to 127.
			int newAlphaValue = (int) (startValue + valueDelta * interpolaterdValue);
			particle.alpha = newAlphaValue;
		}
	}

}

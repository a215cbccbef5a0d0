/*
 * Moves a view upward from below the screen to just above its top while swinging it sideways once
 * and back. The constructor picks a random start column and a swing side. Each frame then combines
 * a sine-based horizontal offset with a quadratic vertical position.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 左右摆动并向上移动的Animation
 * 
 */
public class SwayAnimation extends Animation {
	private float offsetY = 0f;
	private float travelHeight = 0f;
	private float startX = 0f;
	private float screenWidth = 0f;
	private boolean leftSide = false;

	public SwayAnimation(float width, float height, float screenWidth, float screenHeight) {
		this.screenWidth = screenWidth;
		this.offsetY = height;
		this.startX = chooseStartX(width, screenWidth);
		// A start left of the centred position swings left, and any other start swings right,
		// keeping the arc over the middle of the screen.
		this.leftSide = (startX <= (screenWidth - width) / 2);

		this.travelHeight = height * 2 + screenHeight;
	}
	
	/**
	 * 随机挑选出一个位置摆动
	 */
	private float chooseStartX(float width, float screenWidth){
		// Random x in [0, screenWidth - width), clamped to [screenWidth/4, 3*screenWidth/4 -
		// width]. For example, width 100 on an 800 screen gives a range of 200 to 500.
		float x = (float) ((screenWidth - width) * Math.random());
		// 限制摆动幅度，不要太贴近最左和最右
		if(x < screenWidth / 4){
			x = screenWidth / 4;
		}else if( x > screenWidth * 3 / 4 - width){
			x = screenWidth * 3 / 4 - width;
		}
		
		return x; 
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float y = computeY(interpolatedTime);
		float x = computeX(interpolatedTime);
		t.getMatrix().setTranslate(x, y);
	}
	
	private float computeX(float interpolatedTime) {
	    return leftSide ? leftSwing(interpolatedTime) : rightSwing(interpolatedTime);
	}
	
	private float leftSwing(float interpolatedTime) {
		// The offset peaks at screenWidth/4 at t=0.5 and returns to startX at t=1. A start of 200
		// on an 800 screen reaches x=0.
		return startX - (screenWidth / 4) * (float) Math.sin(interpolatedTime * Math.PI);
	}
	
	private float rightSwing(float interpolatedTime) {
		return startX + (screenWidth / 4) * (float) Math.sin(interpolatedTime * Math.PI);
	}
	
	private float computeY(float interpolatedTime) {
		// With height 100 and screenHeight 1000, y runs from 1100 at t=0, through 200 at t=0.5, to
		// -100 at t=1, moving fastest at the start.
		return (float) Math.pow(1 - interpolatedTime, 2) * travelHeight - offsetY;
	}
}

/*
 * Moves a view along a quadratic Bezier curve between two points whose coordinates are resolved
 * from the animation's size types. The constructor only stores the raw values and types.
 * initialize turns them into pixel points. applyTransformation then reads those points on every
 * frame, so it depends on initialize having run first.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 二次贝塞尔曲线平移Animation
 */
public class BezierAnimation extends Animation
{
	/**
	 * 起始点与结束点
	 */
	private PointF startPoint, endPoint; 
    /** 
     * 控制点 
     */
	private PointF controlPoint; 

	/**
	 * Raw values are read through the matching type field, as a pixel offset, or as a fraction of
	 * the view or the parent.
	 */
	private float fromXValue = 0.0f;   		// 始末X坐标的值 
	private float toXValue = 0.0f;
	private float fromYValue = 0.0f; 		// 始末Y坐标的值 
	private float toYValue = 0.0f;
	private float startX, endX;       		// 实际的坐标 
	private float startY, endY;       	
	
	private int fromXType = Animation.ABSOLUTE;  
	private int toXType = Animation.ABSOLUTE;
	private int fromYType = Animation.ABSOLUTE;  
	private int toYType = Animation.ABSOLUTE;

	public BezierAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue)
	{
		super();
		
		this.fromXValue = fromXValue;
		this.toXValue = toXValue;
		this.fromYValue = fromYValue;
		this.toYValue = toYValue;
		
		this.fromXType = fromXType;
		this.toXType = toXType;
		this.fromYType = fromYType;
		this.toYType = toYType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float x = computeBezier(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
		float y = computeBezier(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
		t.getMatrix().setTranslate(x, y);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// resolveSize returns the value unchanged for ABSOLUTE, and multiplies it by the view size
		// or the parent size for the relative types.
		startX = resolveSize(fromXType, fromXValue, width, parentWidth);
		endX = resolveSize(toXType, toXValue, width, parentWidth);
		startY = resolveSize(fromYType, fromYValue, height, parentHeight);
		endY = resolveSize(toYType, toYValue, height, parentHeight);
		
		startPoint = new PointF(startX, startY);
		endPoint = new PointF(endX, endY);
		// With the control point at (startX, endY), the path leaves the start heading straight
		// toward endY and arrives at the end moving horizontally.
		controlPoint = new PointF(startX, endY);
	}

	/**
	 * 贝塞尔曲线中间过程点坐标
	 * 
	 * @param t
	 *            插值时间
	 * @param start
	 *            起始坐标点
	 * @param control
	 *            控制点坐标
	 * @param end
	 *            结束点坐标
	 * @return t时刻贝塞尔曲线对应的坐标
	 */
	private long computeBezier(float t, float start, float control, float end) 
	{
		// Result is rounded to a whole pixel. With t=0.5, start=0, control=0 and end=100, it gives
		// 0.25*0 + 0.5*0 + 0.25*100 = 25.
		return Math.round(Math.pow(1 - t, 2) * start
				+ 2 * (1 - t) * t * control
				+ Math.pow(t, 2) * end );
	}
}

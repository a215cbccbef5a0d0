/*
 * Moves a view along a quadratic Bezier curve instead of a straight line. initialize resolves the
 * start and end coordinates and builds the three curve points, then applyTransformation evaluates
 * the curve at each frame's interpolated time. initialize must therefore run before the first
 * frame.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierTranslateAnimation extends Animation {
	private int startXType = ABSOLUTE;
	private int endXType = ABSOLUTE;
	private int startYType = ABSOLUTE;
	private int endYType = ABSOLUTE;
	private float startXValue = 0.0f;
	private float endXValue = 0.0f;
	private float startYValue = 0.0f;
	private float endYValue = 0.0f;
	private PointF startPoint;
	private PointF endPoint;
	private PointF controlPoint;
	private float startX;
	private float startY;
	private float endX;
	private float endY;

	/**
	 * Each type is one of Animation's ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT constants;
	 * values are only resolved against real sizes in initialize.
	 */
	public BezierTranslateAnimation(int startXType, float startXValue,
			int endXType, float endXValue, int startYType, float startYValue,
			int endYType, float endYValue) {
		this.startXValue = startXValue;
		this.endXValue = endXValue;
		this.startYValue = startYValue;
		this.endYValue = endYValue;
		this.startXType = startXType;
		this.endXType = endXType;
		this.startYType = startYType;
		this.endYType = endYType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		float dx = 0.0F;
		float dy = 0.0F;

		// x pos
		dx = quadraticBezier(interpolatedTime, startPoint.x, controlPoint.x,
				endPoint.x);
		// y pos
		dy = quadraticBezier(interpolatedTime, startPoint.y, controlPoint.y,
				endPoint.y);

		// Replaces the matrix with a pure translation, so the curve position is an offset from
		// where the view is laid out.
		transformation.getMatrix().setTranslate(dx, dy);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// x values resolve against the view and parent widths, y values against the heights.
		startX = resolveSize(startXType, startXValue, width, parentWidth);
		endX = resolveSize(endXType, endXValue, width, parentWidth);
		startY = resolveSize(startYType, startYValue, height, parentHeight);
		// The control point built below takes the start x and end y, so the path leaves vertically
		// and arrives horizontally; with start (0,0) and end (100,200), t = 0.5 gives x = 0.25·100
		// = 25 and y = 0.5·200 + 0.25·200 = 150.
		endY = resolveSize(endYType, endYValue, height, parentHeight);
		// start point
		startPoint = new PointF(startX, startY);
		// end point
		endPoint = new PointF(endX, endY);
		// control point
		controlPoint = new PointF(startX, endY);
	}

	/**
	 * Evaluates (1-t)²·p1 + 2(1-t)t·p2 + t²·p3 and rounds it to a whole pixel.
	 */
	private long quadraticBezier(float t, float p1, float p2, float p3) {
		return Math.round(Math.pow(1 - t, 2) * p1 + 2 * (1 - t) * t * p2
				+ Math.pow(t, 2) * p3);

	}
}

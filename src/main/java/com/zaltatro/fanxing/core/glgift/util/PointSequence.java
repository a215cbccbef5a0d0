/*
 * Hands out random 2D points inside a rectangle shrunk by 0.3 on every side. It generates count
 * points once, on the first next() call, and then cycles through them in the same order.
 */
package com.zaltatro.fanxing.core.glgift.util;

public class PointSequence {

	private int count;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private float[] points;
	private int index;

	public PointSequence(int count, float minX, float maxX, float minY, float maxY) {
		this.count = count;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		// A count below 1 becomes 1, so next() always has a point and the modulo never divides by
		// zero.
		if (this.count < 1) {
			this.count = 1;
		}
	}

	public float[] next() {
		if (points == null) {
			points = generatePoints();
			index = 0;
		}
		float[] ret = new float[] { points[index * 2], points[index * 2 + 1] };
		index++;
		index %= count;
		return ret;
	}

	private float[] generatePoints() {
		float[] generated = new float[count * 2];
		for (int i = 0; i < count; i++) {
			final float min = 0.3f;
			float fromX = minX + min;
			float fromY = minY + min;
			float toX = maxX - min;
			float toY = maxY - min;
			// Math.random() is in [0,1), so with minX -1 and maxX 1 the x falls in [-0.7, 0.7).
			float rx = (float) ((toX - fromX) * Math.random() + fromX);
			float ry = (float) ((toY - fromY) * Math.random() + fromY);
			generated[i * 2] = rx;
			generated[i * 2 + 1] = ry;
		}
		return generated;
	}
}

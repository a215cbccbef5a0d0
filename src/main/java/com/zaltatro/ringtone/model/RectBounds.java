/*
 * Holds horizontal bounds (left, right, width and an x position) plus a peak count, and scale
 * resizes all four bounds together.
 */
package com.zaltatro.ringtone.model;

public class RectBounds {

	int left;
	int right;
	int width;
	int x;
	int peaks;

	public void setX(int x) {
		this.x = x;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void scale(double zipRate) {
		// Each compound assignment multiplies as a double and truncates back to int, so left 7 at
		// rate 0.5 becomes 3.
		left *= zipRate;
		right *= zipRate;
		width *= zipRate;
		x *= zipRate;
		// If the bounds collapse onto one value, they are widened by width. With right 10 and
		// width 4, left becomes 6; with right 3 and width 4, right becomes 7.
		if (left == right && left == x) {
			if (right - width > 0) {
				left = (right - width);
			} else {
				right = (left + width);
			}
		}
	}

	public int getPeaks() {
		return peaks;
	}

	public void setPeaks(int peaks) {
		this.peaks = peaks;
	}

}

/*
 * Describes a horizontal range by its left and right edges, width, an x position and a peak count,
 * and can scale all four positions by one factor.
 */
package com.zaltatro.ringtone.model;

public class WaveRange {
	int x;
	int left;
	int right;
	int width;
	int numPeaks;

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

	public void zoom(double zipRate) {
		left = (int) (left * zipRate);
		right = (int) (right * zipRate);
		width = (int) (width * zipRate);
		x = (int) (x * zipRate);

		// Truncation can collapse the range to a point. For example, left, right and x at 1 with
		// width 4 at rate 0.5 all become 0 with width 2. right minus width is not positive, so
		// right becomes 2.
		if (left == right && left == x) {
			if (right - width > 0) {
				left = right - width;
			} else {
				right = left + width;
			}
		}
	}

	public int getNumPeaks() {
		return numPeaks;
	}

	public void setNumPeaks(int numPeaks) {
		this.numPeaks = numPeaks;
	}
}

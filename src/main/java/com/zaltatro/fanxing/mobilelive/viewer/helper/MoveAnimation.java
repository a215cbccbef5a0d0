/*
 * Computes a point moving in a straight line from a start position to an end position over a
 * duration, using wall-clock time and an interpolator. The caller calls updatePosition each frame;
 * the first call starts the clock and every call writes the current point. reset makes the next
 * call start the timing over. setInterpolator must be called before the first update.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.view.animation.Interpolator;

public class MoveAnimation {
	private long startTime;// 动画开始时间
	private long pausedTime;// 动画暂停时间
	private long duration;// 动画的时间长度
	private float startX;// 起始x坐标
	private float endX;// 结束x坐标
	private float startY;// 起始y坐标
	private float endY;// 结束y坐标

	private Interpolator interpolator;// 差值器

	public MoveAnimation(float startX, float endX, float startY, float endY, long duration) {
		// 初始化变量
		this.startTime = -1;
		this.pausedTime = -1;
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.duration = duration;
	}

	/**
	 * 计算当前的移动坐标
	 * 
	 * @param xyPosition
	 *            当前点的坐标
	 * @return 是否需要继续移动，false代表动画已结束
	 */
	public boolean updatePosition(float[] xyPosition) {
		boolean didMove = false;
		float transformedTime = 0;
		float normalizedTime = 0;
		//得到系统的毫秒时间
		long currentTime = System.currentTimeMillis();
		//如果是动画第一次运行
		if (this.startTime == -1) {
			this.startTime = currentTime;
		}
		//如果在暂停播放过程中
		if (this.pausedTime != -1) {
			// Moves startTime forward by the time already played before the pause, so playback
			// resumes from the same point.
			long pauseTime = this.pausedTime - this.startTime;
			if (pauseTime > 0) {
				this.startTime = currentTime - pauseTime;
			}
			this.pausedTime = -1;
		}
		if (this.duration != 0) {
			// Example: with a duration of 1000 ms and 250 ms elapsed the value is 0.25; values
			// past 1 go to the interpolator unchanged.
			normalizedTime = (float) ((currentTime - this.startTime)) / ((float) this.duration);
		} else {
			// 时长为0时直接取起点或终点
			normalizedTime = (currentTime < this.startTime) ? 0.0f : 1.0f;
		}
		// Returns true while less than the full duration has passed; the call that reaches it
		// still writes a position and returns false.
		didMove = (normalizedTime >= 1.0f) ? true : false;
		didMove = !didMove;

		transformedTime = this.interpolator.getInterpolation(normalizedTime);
		float curX = startX;
		float curY = startY;
		// An axis whose start and end are equal stays fixed at its start value.
		if (startX != endX) {
			curX = startX + (endX - startX) * transformedTime;
		}
		if (startY != endY) {
			curY = startY + (endY - startY) * transformedTime;
		}
		// The point is written only into an array of at least two elements; otherwise it is
		// computed and dropped.
		if (xyPosition != null && xyPosition.length >= 2) {
			xyPosition[0] = curX;
			xyPosition[1] = curY;
		}
		return didMove;
	}

	/**
	 * 重新设置动画的时间长度，单位为毫秒
	 * 
	 * @param duration
	 *            新的时间长度
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 设置初始x坐标
	 */
	public void setStartX(float startX) {
		this.startX = startX;
	}

	/**
	 * 设置结束x坐标
	 */
	public void setEndX(float endX) {
		this.endX = endX;
	}

	/**
	 * 设置结束y坐标
	 */
	public void setEndY(float endY) {
		this.endY = endY;
	}

	/**
	 * 设置这个动画使用的差值器
	 * 
	 * @param i
	 *            差值器
	 */
	public void setInterpolator(Interpolator i) {
		this.interpolator = i;
	}

	/**
	 * 动画重置
	 */
	public void reset() {
		this.startTime = -1;
		this.pausedTime = -1;
	}
}

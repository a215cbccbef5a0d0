/*
 * Base for the gift bubbles that GiftDanmuManager lays out. It holds position, size, visibility, a
 * slot index, the payload and an inserted flag, while subclasses implement prepare, draw and
 * recycle.
 */
package com.zaltatro.ktv.android.playopus.giftdanmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 用于送礼弹幕
 */
public abstract class BaseDanmuItem<T> {

	private Context context;

	/**
	 * Top-left corner in view pixels; GiftDanmuItem moves x left on each draw.
	 */
	private int x = 0;
	private int y = 0;
	private int height = 0;
	private int width = 0;
	/**
	 * 动画总帧数
	 */
	private int frames;
	private boolean visible = false;
	private int index;
	private long speed = 5;
	private T data;
	/**
	 * Set by GiftDanmuManager.insert; GiftDanmuItem reads it to decide whether to run its icon
	 * pulse.
	 */
	protected boolean inserted = false;

	public BaseDanmuItem(Context context) {
		this.context = context;
	}

	/**
	 * 绘制
	 * 
	 * @param left
	 *            左边距
	 * @param top
	 *            上边距
	 */
	public abstract void draw(Canvas canvas, float left, float top, Paint paint);

	/**
	 * 准备绘制
	 */
	public abstract void prepare();

	public abstract void recycle();

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		// frames is width divided by speed 5, so width 250 gives 50; integer division drops any
		// remainder.
		this.frames = (int) (width / speed);
		this.width = width;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean isDisplaying) {
		this.visible = isDisplaying;
	}

	public Context getContext() {
		return context;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setInserted(boolean isInsert) {
		this.inserted = isInsert;
	}
}

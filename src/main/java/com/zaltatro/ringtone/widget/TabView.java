/*
 * A RadioButton used as a tab. It reports a fixed top padding of 2 pixels to every caller of
 * getPaddingTop and stores a message count, redrawing itself whenever the count is set.
 */
package com.zaltatro.ringtone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

public class TabView extends RadioButton {
	
	private boolean showBadge = true;
	private int messageCount = 0;
	Rect bounds = new Rect();
	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	float scaledDensity = displayMetrics.scaledDensity;
	int badgeSize = 8;
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public int getPaddingTop() {
		return 2;
	}
	
	/**
	 * Any count, zero or negative included, is stored as given and triggers a redraw.
	 */
	public void setNewMessageCount(int count){
		messageCount = count;
		invalidate();
	}

}

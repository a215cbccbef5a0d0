/*
 * A focusable layout that forwards touch, focus, drawing and D-pad key events to one
 * MarkerListener. Touch down and move pass the raw screen x, while touch up passes nothing. The
 * left and right keys pass a step that grows the longer a key is held, and any key release resets
 * it. Touch events are always reported as consumed.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MarkerView extends RelativeLayout {
	private MarkerListener listener;
	private int pressCount;
	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		pressCount = 0;
		listener = null;
	}
	
	public void setListener(MarkerListener listener) {
		this.listener = listener;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// listener is used here without a null check, so setListener must be called before the
			// view receives any touch.
			listener.onDown(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			listener.onUp(this);
			break;
		case MotionEvent.ACTION_MOVE:
			// Falls through into default, which only breaks, so no second call is made.
			listener.onMove(this, event.getRawX());
		default:
				break;
		}
		return true;
	}
	
	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
		if(hasFocus && listener != null) {
			listener.onFocus(this);
		}
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(listener != null) {
			listener.onRedraw();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result = true;

		++pressCount;
		// 按住越久，每次移动的步长越大
		int increment = (int)Math.sqrt(pressCount / 2 + 1);
		if(listener != null) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				listener.onKeyLeft(this, increment);
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				listener.onKeyRight(this, increment);
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				listener.onCenter(this);
			} else {
				result = super.onKeyDown(keyCode, msg);
			}
		} else {
			result = super.onKeyDown(keyCode, msg);
		}
		return result;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean result = true;

		// Any key release resets the step and sends onKeyRelease, including keys other than left
		// and right.
		pressCount = 0;
		if(listener != null) {
			listener.onKeyRelease();
		}
		result = super.onKeyUp(keyCode, msg);
		return result;
	}
	
	public interface MarkerListener {
		public abstract void onUp(MarkerView mv);
		public abstract void onDown(MarkerView mv, float deltaX);
		public abstract void onKeyLeft(MarkerView mv, int increment);
		public abstract void onCenter(MarkerView mv);
		public abstract void onMove(MarkerView mv, float deltaX);
		public abstract void onKeyRight(MarkerView mv, int increment);
		public abstract void onFocus(MarkerView mv);
		public abstract void onRedraw();
		public abstract void onKeyRelease();
	}
}

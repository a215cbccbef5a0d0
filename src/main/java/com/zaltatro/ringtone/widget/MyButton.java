/*
 * An image view that reports long presses to every registered listener. Once a touch has been held
 * for one second it calls onLongPress, then again every 50 ms while still pressed. Release or
 * cancel clears pressed and removes the pending runnable. Each touch event is still passed on to
 * ImageView's own handling.
 */
package com.zaltatro.ringtone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.utils.LogUtil;

import java.util.Vector;

@SuppressLint("HandlerLeak")
public class MyButton extends ImageView {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyButton(Context context) {
		super(context);
		init();
	}
	private void init() {
		listeners = new Vector<MyButton.LongClickUpListener>();
	}

	/**
	 * Created in init, which every constructor calls, so it is not null once construction ends.
	 */
	private Vector<LongClickUpListener> listeners;

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public interface LongClickUpListener {

		public void onLongPressUp(View v);
		public void onLongPress(View v);
	}

	/**
	 * Adds rather than replaces, so registering the same listener twice makes it receive each
	 * callback twice.
	 */
	public void setOnLongClickUpListener(LongClickUpListener mOnLongClickUpListener) {
		listeners.add(mOnLongClickUpListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				// A release within one second removes this post before it runs, so a short tap
				// never reaches onLongPress.
				handler.postDelayed(repeatRunnable, 1000);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Every listener gets onLongPressUp on any release or cancel, even a short tap.
				for(LongClickUpListener listener : listeners ) {
					listener.onLongPressUp(this);
				}
				pressed = false;
				handler.removeCallbacks(repeatRunnable);
				break;
			
		}

		return super.onTouchEvent(ev);
	}
	private boolean pressed = false;
	/**
	 * Bound to the looper of the thread that creates the view, so the repeats run on that thread.
	 * handleMessage is empty because only posted runnables are used.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	// 长按期间每 50ms 重复通知一次
	private Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			// Once pressed is false the runnable ends without posting itself again, which ends the
			// repeat chain.
			if(pressed) 
			{
				for(LongClickUpListener listener : listeners ) {
					listener.onLongPress(MyButton.this);
				}
				handler.postDelayed(this, 50);
			}
		}
	};
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	    super.onWindowFocusChanged(hasWindowFocus);
	    LogUtil.debug("test","onWindowFocusChanged");
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		 LogUtil.debug("test","onAttachedToWindow");
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.debug("test","onDetachedFromWindow");
	}
}

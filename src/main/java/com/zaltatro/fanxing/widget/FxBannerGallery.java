/*
 * Banner gallery that advances one item every 5 seconds and turns each fling into a single-item
 * step. Both constructors call startAutoScroll, and autoScrollTask calls it again every time it
 * runs, so the 5-second cycle repeats until stopAutoScroll removes the pending task. Each cycle
 * sends message 598, which moves the selection right until the last item and then left back to 0,
 * bouncing between the two ends. When flinging is disabled, touches that travel more than 5 px are
 * not passed to the Gallery.
 */
package com.zaltatro.fanxing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FxBannerGallery extends Gallery {
	private boolean flingEnabled = true;
	/**
	 * Direction of auto-scroll: false moves right, true moves left.
	 */
	private boolean scrollingBack = false;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 598:
				int position = getSelectedItemPosition();
				try {
					// With 3 items the selection goes 0, 1, 2, flips at 2 (no next item) to 1, 0,
					// then flips forward again at 0.
					if (!hasNextItem(position)) {
						scrollingBack = true;
					} else if (position <= 0) {
						scrollingBack = false;
					}
					if (!scrollingBack) {
						// The 1 px scroll call nudges the Gallery, and the DPAD key event performs
						// the actual one-item move.
						onScroll(null, null, 1, 0);
						onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					} else {
						onScroll(null, null, -1, 0);
						onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	private float downX = 0, downY = 0;
	private Runnable autoScrollTask = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			// Dropping any queued 598 before sending keeps at most one step pending per cycle.
			handler.removeMessages(598);
			handler.sendEmptyMessage(598);
			startAutoScroll();
		}
	};

	public FxBannerGallery(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		startAutoScroll();
	}

	public FxBannerGallery(Context context, AttributeSet set) {
		super(context, set);
		startAutoScroll();
	}

	public void setFling(boolean enabled) {
		flingEnabled = enabled;
	}

	private boolean hasNextItem(int position) {
		return position < this.getCount() - 1;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (flingEnabled) {
			// A finger moving right shows the previous item, so it maps to DPAD_LEFT.
			int position = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
			try {
				onKeyDown(position, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always consumes the fling, even when disabled, so Gallery's own fling scrolling never
		// runs.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;
		if (flingEnabled) {
			ret = super.onTouchEvent(e);
		} else {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// MOVE, UP and CANCEL events within 5 px on both axes fall through and reach the
				// Gallery like taps; larger moves return false without it seeing them.
				if (Math.abs(e.getX() - downX) > 5
						|| Math.abs(e.getY() - downY) > 5) {
					ret = false;
					return ret;
				}
			default:
				break;
			}
			ret = super.onTouchEvent(e);
		}
		return ret;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 5000);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}
}

/*
 * Turns touch input into vertical scroll deltas reported to a ScrollListener. During a drag, each
 * move reports the change in y directly. A fling or smoothScrollBy starts the Scroller, and the
 * Handler then steps it one message at a time, reporting the change since lastY. A finished fling
 * calls onScrollFinished and starts a settle loop that ends with onScrollStop. isScrolling pairs
 * onScrollStart with onScrollStop.
 */
package com.zaltatro.fanxing.information;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlingScrollHelper {

	private final int flingMessage = 0;
	private final int settleMessage = 1;

	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastY = 0;
			// The fling starts at y 0 with the velocity negated and almost no bounds, so the
			// handler loop measures its progress from 0.
			scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			postMessage(flingMessage);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}
	};

	private Context context;
	private Scroller scroller;
	private ScrollListener listener;
	private int lastY;
	private float lastTouchY;

	private boolean isScrolling;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The delta is previous minus current position; for example, lastY 10 and currY 25
			// give -15.
			int deltaY = lastY - currY;
			lastY = currY;
			if (deltaY != 0) {
				listener.onScrolled(deltaY);
			}
			// Both values are ints, so this is true only when the current y has reached the final
			// y; the scroller is then forced to finish.
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				scroller.getFinalY();
				scroller.forceFinished(true);
			}
			// Reposting the same message keeps the loop going. When finished, a fling loop calls
			// finishScroll, which starts a settle loop on the already-finished scroller, and that
			// loop ends the scroll after one step.
			if (!scroller.isFinished()) {
				handler.sendEmptyMessage(msg.what);
			} else if (msg.what == flingMessage) {
				finishScroll();
			} else {
				endScroll();
			}

		}
	};

	public FlingScrollHelper(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	public void smoothScrollBy(int deltaY, int duration) {
		scroller.forceFinished(true);
		lastY = 0;
		// A duration of 0 falls back to 400 ms.
		scroller.startScroll(0, 0, 0, deltaY, duration != 0 ? duration : 400);
		postMessage(flingMessage);
		beginScroll();
	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = event.getY();
			// A finger down halts the scroller and drops any pending fling or settle message.
			scroller.forceFinished(true);
			cancelMessages();

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int deltaY = (int) (event.getY() - lastTouchY);
			if (deltaY != 0) {
				beginScroll();
				listener.onScrolled(deltaY);
				lastTouchY = event.getY();
			}

			break;
		}
		case MotionEvent.ACTION_UP:
			break;
		}

		// If the detector did not consume ACTION_UP, meaning no fling was recognised, the drag
		// ends through finishScroll; a fling instead carries on in the handler loop.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			finishScroll();
		}
		return true;
	}

	private void postMessage(int what) {
		cancelMessages();

		handler.sendEmptyMessage(what);
	}

	private void cancelMessages() {
		handler.removeMessages(flingMessage);
		handler.removeMessages(settleMessage);
	}

	private void finishScroll() {
		listener.onScrollFinished();
		postMessage(settleMessage);
	}

	private void beginScroll() {
		if (!isScrolling) {
			isScrolling = true;
			listener.onScrollStart();
		}
	}

	void endScroll() {
		if (isScrolling) {
			listener.onScrollStop();
			isScrolling = false;
		}
	}

	public interface ScrollListener {
		void onScrollStart();

		void onScrolled(int deltaY);

		void onScrollFinished();
		
		void onScrollStop();
	}
}

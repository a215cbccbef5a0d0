/*
 * Single-line text view that scrolls its text horizontally by hand whenever the measured text is
 * wider than the view. setText re-measures the text width, and startScroll posts a runnable that
 * shifts the view 3 pixels every 50 ms. When the text has scrolled fully out, the runnable wraps
 * it back to the right edge; when the text fits, it resets the scroll to 0 and stops. stopScroll
 * only sets a flag, so the tick in progress still moves once and then stops re-posting. Screen on
 * and off events start and stop the loop.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import java.lang.ref.WeakReference;

public class MarqueeTextView extends TextView {
	
	/**
	 * The runnable reads this flag on each tick; once it is true, that tick does not post another
	 * one.
	 */
	private boolean isStopped = false;
	/**
	 * Pixel width of the current text, recomputed on every setText.
	 */
	private int textWidth;
	private int scrollOffset;
	private MarqueeRunnable scrollRunnable;

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setClickable(true);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		scrollRunnable = new MarqueeRunnable(this);
	}

	public void setData(String text) {
		setText(text);
		startScroll();
	}

	private boolean isTextOverflowing() {
		// The text counts as overflowing when its width plus the horizontal padding exceeds the
		// view width. For example, 300 px of text with 10 px padding on each side overflows any
		// view narrower than 321 px.
		int w = textWidth + getPaddingLeft() + getPaddingRight();
		return (w > getWidth());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Re-measuring here keeps textWidth in step with the text the runnable scrolls against.
		measureTextWidth();
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (screenState == SCREEN_STATE_ON) {
			startScroll();
		} else {
			stopScroll();
		}
	}

	private void measureTextWidth() {
		Paint paint = getPaint();
		String str = getText().toString();
		textWidth = (int) paint.measureText(str);
	}

	public void startScroll() {
		isStopped = false;
		// Removing any queued tick first prevents two loops running at once, which would double
		// the scroll speed when startScroll is called repeatedly.
		removeCallbacks(scrollRunnable);
		post(scrollRunnable);
	}

	public void stopScroll() {
		isStopped = true;
	}

	private static class MarqueeRunnable implements Runnable {
		
		/**
		 * The weak reference lets a queued tick run without keeping the view reachable; each tick
		 * checks for a cleared reference.
		 */
		private WeakReference<MarqueeTextView> viewRef;

		MarqueeRunnable(MarqueeTextView mtv) {
			super();
			if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			viewRef = new WeakReference<MarqueeTextView>(mtv);
		}

		public void run() {
			if (viewRef != null && viewRef.get() != null) {
				// If the text fits, the view resets to the origin and nothing is re-posted, so the
				// loop ends.
				if (!viewRef.get().isTextOverflowing()) {
					viewRef.get().removeCallbacks(this);
					viewRef.get().scrollOffset = 0;
					viewRef.get().scrollTo(0, 0);
				} else {

					viewRef.get().scrollOffset += 3;
					viewRef.get().scrollTo(viewRef.get().scrollOffset, 0);

					if (!viewRef.get().isStopped) {
						// wrap around once the text has scrolled fully out of view
						if (viewRef.get().getScrollX() >= viewRef.get().textWidth) {
							// Example: with textWidth 400 and width 200, scrollX reaches 402 after
							// 134 ticks. The offset then becomes -200, so the text re-enters from
							// the right edge.
							viewRef.get().scrollOffset = -viewRef.get().getWidth();
							viewRef.get().scrollTo(viewRef.get().scrollOffset, 0);
						}
						// This gives about 20 ticks per second at 3 px each, roughly 60 px/s.
						viewRef.get().postDelayed(this, 50);
					}
				}
			}
		}
	}
}

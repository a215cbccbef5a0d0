/*
 * A TextView that scrolls its text sideways by posting itself as a Runnable. Each run moves the
 * scroll offset by speedPx and posts itself again after scrollDelayed milliseconds. onDraw
 * measures the text and, on the first draw or after restart, fixes the view width and sets
 * FrameLayout margins. When the offset passes a threshold, the offset resets and a pass is
 * counted. Once stopped is found set, or the count reaches a positive scrollTimes, the text is
 * cleared and the listener is told.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.util.Logger;

public class MarqueeText extends TextView implements Runnable {
	
	private String logTag = "MarqueeText";
	
	private boolean stopped = false;
	
	private int textWidth;
	
	private boolean textMeasured = false;
	
	private int currentScrollX;
	
	/**
	 * Only a positive value ends the loop by count; zero or less lets it run until stop or detach.
	 */
	private int scrollTimes = 0;
	
	private int currentTimes = 1;
	
	private boolean scrollToLeft = true;
	
	private int speedPx = 5;
	
	private int scrollDelayed = 10;
	
	private boolean layoutPending = true;
	
	/**
	 * Replaced by the view's own width at the first measurement, then reapplied with setWidth each
	 * time layout is pending.
	 */
	private int fixedWidth = 480;
	
	/**
	 * Pixels moved since restart; once over 30 a hidden view is shown, so with speedPx 5 that
	 * happens on the seventh tick (35).
	 */
	private int totalRunLength = 0;
	
	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScrollToLeft(true);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setScrollToLeft(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Measuring again while layoutPending lets restart recompute width and margins for new
		// text.
		if(!textMeasured || layoutPending){
			this.getTextWidth();
			textMeasured = true;
		}
	}
	
	private void getTextWidth(){
        Paint paint = this.getPaint();
        String str = this.getText().toString();
		textWidth = (int) paint.measureText(str);
		if(!textMeasured){
			fixedWidth = this.getWidth();
			textMeasured = true;
		}
		if(layoutPending){
			setWidth(fixedWidth);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
			Logger.debug(logTag, "startScroll textWidth:" +textWidth+";getWidth:"+this.getWidth());
			// Scrolling left starts at -textWidth, which shifts the content right by its own width
			// so it enters from the right.
			currentScrollX = textWidth;
			if(scrollToLeft){
				currentScrollX = -textWidth;
			}
			// Text wider than the view gets a negative margin of fixedWidth on the side it is
			// anchored to, letting it extend past the parent's edge.
			if(textWidth > this.getWidth()){
				if(this.scrollToLeft){
					params.rightMargin = -this.fixedWidth;
					params.leftMargin = 0;
					params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				}
				else{
					params.rightMargin = 0;
					params.leftMargin = -this.fixedWidth;
					params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				}
			}
			else{
				params.rightMargin = 0;
				params.leftMargin = 0;
			}
			setLayoutParams(params);
			layoutPending = false;
		}
	}

	@Override
	public void run() {
		if(scrollToLeft){
			//textWidth over zero then running
			if(textWidth>0){
				currentScrollX+=speedPx;
			}
		}else{
			//textWidth over zero then running
			if(textWidth>0){
				currentScrollX-=speedPx;
			}
		}
		Logger.debug(logTag, "currentScrollX:" +currentScrollX+";textWidth:"+textWidth);
		if(textWidth >= 0){
			scrollTo(currentScrollX, 0);
			totalRunLength += speedPx;
			if(totalRunLength > 30 && this.getVisibility() != View.VISIBLE){
				this.setVisibility(View.VISIBLE);
			}
		}
		if (stopped) {
			currentTimes = 0;
			setText("");
			this.clearAnimation();
			if(marqueeListener != null){
				marqueeListener.onFinished();
			}
		} 
		else {
			if (scrollToLeft) {
				int width = getWidth();
				// Short text scrolling left, e.g. 200 px in a 480 px view: threshold 200, so from
				// -200 it takes (200+200)/5 = 80 ticks per pass.
				int threshold = textWidth < getWidth() ? textWidth : width;
				if (getScrollX() >= threshold) {
					scrollTo(textWidth, 0);
					currentScrollX = -textWidth;
					// A pass is only counted for text with width, so empty text loops and never
					// reaches scrollTimes.
					if(textWidth>0){
						currentTimes++;
					}
				}
				Logger.debug(logTag, "ScrollToLeft currentScrollX:" +currentScrollX+";scrollTimes:"+scrollTimes+";currentTimes:"+currentTimes+";textWidth:"+textWidth +";getWidth:" +getWidth()+";totalRunLength=" +totalRunLength+";getScrollX():" +getScrollX());
			} 
			else {
				int width = getWidth();
				// Short text scrolling right, e.g. 200 px in 480 px: threshold 680, so from 200 it
				// takes (200+680)/5 = 176 ticks.
				int threshold = textWidth < getWidth() ? width + textWidth : width;
				if (getScrollX() <= -threshold) {
					scrollTo(textWidth, 0);
					currentScrollX = textWidth;
					if(textWidth>0){
						currentTimes++;
					}
				}
				Logger.debug(logTag, "ScrollToRight currentScrollX:" +currentScrollX+";scrollTimes:"+scrollTimes+";currentTimes:"+currentTimes+";textWidth:"+textWidth);
			}
			if ((scrollTimes > 0) && (currentTimes >= scrollTimes)) {
				stopped = true;
				currentTimes = 0;
				setText("");
				this.clearAnimation();
				if(marqueeListener != null){
					marqueeListener.onFinished();
				}
			}
			else {
				// Reposting here is the only thing that keeps the loop going.
				postDelayed(this,scrollDelayed);
			}
		}
	}

	public int getScrollTimes() {
		return scrollTimes;
	}

	public void setScrollTimes(int scrollTimes) {
		this.scrollTimes = scrollTimes;
	}

	public void setScrollToLeft(boolean scrollToLeft) {
		this.scrollToLeft = scrollToLeft;
		currentScrollX = textWidth;
		if(scrollToLeft){
			currentScrollX = -textWidth;
		}
	}

	public int getSpeedPx() {
		return speedPx;
	}

	public void setSpeedPx(int speedPx) {
		this.speedPx = speedPx;
	}

	public int getScrollDelayed() {
		return scrollDelayed;
	}

	public void setScrollDelayed(int scrollDelayed) {
		this.scrollDelayed = scrollDelayed;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping on detach keeps posted runs from going on after the view leaves the window.
		this.stop();
	}
	
	

	/**
	 * @return the currentTimes
	 */
	public int getCurrentTimes() {
		return currentTimes;
	}

	public void restart(){
		stopped = false;
		// Removing the pending run first keeps two loops from each reposting, which would double
		// the speed.
		this.removeCallbacks(this);
		currentTimes = 0;
		this.layoutPending = true;
		totalRunLength = 0;
		this.post(this);
	}
	
	public void stop(){
		stopped = true;
		try {
			this.removeCallbacks(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private OnFinishListener marqueeListener;
	
	
	public interface OnFinishListener{
		public void onFinished();
	}

	/**
	 * @param onfinishListener the marqueeListener to set
	 */
	public void setMarqueeListener(OnFinishListener onfinishListener) {
		this.marqueeListener = onfinishListener;
	}
}

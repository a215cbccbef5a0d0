/*
 * Draws a round countdown dial: a dark disc with white text and, while numbers are shown, a white
 * arc that fills clockwise from the top. A background CountdownThread ticks every 10 ms and shares
 * progress, sweepAngle, count and counting with onDraw, asking for redraws through postInvalidate.
 * The first measure pass starts this thread through initPaints. Count starts at 12, so the dial
 * first shows a preparing label for about two seconds, then numbers from 10 down; startCountdown
 * resets count to 10. When count falls below -2, counting stops and the Refreshable set with
 * setFinishListner gets one refresh call.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.Refreshable;

public class CircleWheel extends View {

	public CircleWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hotfix (Nuwa) class reference
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		progress=0.0f;
		sweepAngle = 0;
		counting = false;
		count = 12;
		radius = 200.0f;
		started = false;
		// The loadin_radius attribute replaces the 200 set above; without the attribute the radius
		// is 110 pixels.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.fx_CircleWheel);
		radius = attributes.getDimension(R.styleable.fx_CircleWheel_loadin_radius, 110.0f);
		attributes.recycle();
	}

	Paint arcPaint;
	Paint bgPaint;
	TextPaint textPaint;
	Point center;
	boolean counting;
	int count;
	float radius;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		
		center = new Point(w / 2, h / 2);
		// Keeps the dial inside the view: radius 110 in a 200x300 view gives 220 > 200, so radius
		// becomes 100 (integer halves of width and height).
		if(radius * 2 > w || radius * 2 > h){
			radius = Math.min(w / 2, h/ 2);
		}
		
		// Runs on every measure pass; the null checks in initPaints create the paints and the
		// countdown thread only once.
		initPaints();
		setMeasuredDimension(w, h);
	}

	float progress;

	class CountdownThread extends Thread {

		CountdownThread() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			// Each 10 ms tick adds 1 to progress, so 100 ticks (a little over a second with sleep
			// overhead) fill the arc and then lower count by one.
			while (counting) {
				
				// Below -2 the loop ends after this pass, and refresh is called on this worker
				// thread, not the UI thread.
				if(count < -2){
					counting = false;
					postInvalidate();
					if(finishListener != null){
						finishListener.refresh();
					}
				}
				
				// Progress 25 gives a sweep of 90 degrees; at 100 the arc is set full for one
				// frame and progress wraps to 0.
				progress ++;
				if(progress >= 100){
					progress = 0;
					count --;
					sweepAngle = 360;
				} else {
					sweepAngle = (int) (360.0f/100.0f * progress);
				}
				
				
				postInvalidate();
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	CountdownThread countdownThread;

	/**
	 * Starting from 10, the numbers 10 down to 0 are shown; a thread started earlier by initPaints
	 * is reused while it is still running.
	 */
	public void startCountdown() {
		// Resetting count to 10 skips the preparing label and goes straight to the numbers.
		count = 10;
		counting = true;
		// A new thread is needed once the old one has left its loop, because a Thread cannot be
		// started twice.
		if (countdownThread == null || !countdownThread.isAlive()) {
			countdownThread = new CountdownThread();
			countdownThread.start();
		}
	}

	RectF arcBounds;
	int sweepAngle;

	Refreshable finishListener;
	
	public void setFinishListner(Refreshable listener){
		this.finishListener = listener;
	}
	
	/**
	 * Stroke width 10 for the arc, black at alpha 180 for a translucent disc, and bold size-130
	 * text for the digits.
	 */
	public void initPaints() {

		if(arcPaint == null){
			arcPaint = new Paint();
			arcPaint.setColor(0xffffffff);
			arcPaint.setStrokeWidth(10.0f);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setAntiAlias(true);
		}
		
		if(bgPaint == null){
			bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setColor(0xff000000);
			bgPaint.setAlpha(180);
		}
		
		if(textPaint == null){
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(130.0f);
			textPaint.setColor(0xffffffff);
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		
		// The first measure starts the countdown with count still at 12.
		if(countdownThread == null){
			counting = true;
			countdownThread = new CountdownThread();
			countdownThread.start();
		}
		
	}

	boolean started;
	@Override
	protected void onDraw(Canvas canvas) {

		// Count 11 or 12 shows the preparing label, 0 to 10 shows a digit with the arc, and -1, -2
		// or a stopped countdown show the start label.
		if (counting && count >= 0) {
			if (count <= 10) {
				textPaint.setTextSize(130.0f);
				String countStr = String.valueOf(count);
				float textWidth = textPaint.measureText(countStr);
				// Ascent is negative, so this sum is negative; subtracting half of it lowers the
				// baseline so the glyphs sit centred on the center point.
				float textHeight = textPaint.descent() + textPaint.ascent();
				
				// The disc is 10 pixels wider than the arc radius so the 10-pixel stroke stays on
				// the dark background.
				canvas.drawCircle(center.x, center.y, radius + 10, bgPaint);
				
				canvas.drawText(countStr, center.x - textWidth / 2.0f,
						center.y - textHeight / 2.0f, textPaint);
				 
				canvas.save();
				
				// Rotating by -90 makes angle 0 point up, so the sweep starts at twelve o'clock
				// and grows clockwise.
				canvas.rotate(-90.0f, center.x, center.y);

				// Bounds are built on the first draw only and keep the center and radius from that
				// moment.
				if (arcBounds == null) {
					arcBounds = new RectF();
					arcBounds.left = center.x - radius;
					arcBounds.top = center.y - radius;
					arcBounds.right = center.x + radius;
					arcBounds.bottom = center.y + radius;
				}
				canvas.drawArc(arcBounds, 0, sweepAngle, false, arcPaint);
				canvas.restore();
			} else {
				textPaint.setTextSize(50.0f);
				
				String countStr = "准备录制";
				float textWidth = textPaint.measureText(countStr);
				float textHeight = textPaint.descent() + textPaint.ascent();
				
				canvas.drawCircle(center.x, center.y, radius + 10,
						bgPaint);

				canvas.drawText(countStr,
						center.x - textWidth / 2.0f, center.y - textHeight
								/ 2.0f, textPaint);
			}

		} else {
			// Text size is set in every branch because the digit branch leaves the shared
			// textPaint at 130.
			textPaint.setTextSize(50.0f);
			String startStr = "开始录制";
			float textWidth = textPaint.measureText(startStr);
			float textHeight = textPaint.descent() + textPaint.ascent();
			
			canvas.drawCircle(center.x, center.y, radius + 10,
					bgPaint);

			canvas.drawText("开始录制",
					center.x - textWidth / 2.0f, center.y - textHeight
							/ 2.0f, textPaint);
		}

	}

 
}

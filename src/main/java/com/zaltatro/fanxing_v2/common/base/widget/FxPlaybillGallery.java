/*
 * Scrolls a horizontal gallery one item every five seconds and shades both edges with
 * theme-coloured gradients. scheduleAutoScroll starts a Timer task that only posts scrollRunnable
 * to the UI thread, where the item actually changes. Touch down stops auto-scroll and touch up or
 * cancel restarts it. autoScrollTask and timer are shared by the schedule, touch and cancel paths,
 * and cancelAutoScroll, also run on detach, drops both.
 */
package com.zaltatro.fanxing_v2.common.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持自动滚动和阴影效果
 */

public class FxPlaybillGallery extends Gallery
{
	private final long scrollDelay = 5000;
	private final long scrollPeriod = 5 * 1000;
	/**
	 * Opacity of the shadow's outer edge: 216 of 255, about 85%, with the theme colour's RGB kept.
	 */
	private final int alpha = 216;
	
	private Timer timer;
	private TimerTask autoScrollTask;
	private GradientDrawable leftShadow;
	private GradientDrawable rightShadow;
	private int startColor;
	private int endColor;
	private int shadowWidth;
	
	/**
	 * Auto-scroll needs more items than this, so with the default of 3 a four-item adapter rotates
	 * and a three-item one stays still.
	 */
	private int minLoopCount = 3; // 条目数超过该值才自动轮播

	public FxPlaybillGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		startColor = getStartColor();
		endColor = getTransparentColor(context);
		leftShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { startColor, endColor });
		leftShadow.setShape(GradientDrawable.RECTANGLE);
		rightShadow = new GradientDrawable(Orientation.RIGHT_LEFT, new int[] { startColor, endColor });
		rightShadow.setShape(GradientDrawable.RECTANGLE);
		// Each shadow is 100dp wide; the timer made here is reused by scheduleAutoScroll until
		// cancelAutoScroll sets it to null.
		shadowWidth = NetworkUtils.dip2px(context, 100.0f);
		timer = new Timer();
	}

	public FxPlaybillGallery(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private int getTransparentColor(Context context)
	{
		return context.getResources().getColor(R.color.transparent);
	}

	private int getStartColor()
	{
		int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
		int color = Color.argb(alpha, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor));
		return color;
	}

	public void setMinLoopCount(int minLoopCount)
	{
		this.minLoopCount = minLoopCount;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// draw left shadow
		canvas.save();
		leftShadow.setSize(shadowWidth, getHeight());
		leftShadow.setBounds(0, 0, shadowWidth, getHeight());
		leftShadow.draw(canvas);
		canvas.restore();
		// draw right shadow
		canvas.save();
		rightShadow.setSize(shadowWidth, getHeight());
		rightShadow.setBounds(0, 0, shadowWidth, getHeight());
		int translateX = getWidth() - shadowWidth;
		// The right gradient keeps its bounds at the origin and the canvas is shifted instead,
		// e.g. width 1080 and shadowWidth 300 move it to x=780 so it ends on the right edge.
		canvas.translate(translateX, 0);
		rightShadow.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				if (autoScrollTask != null)
				{
					autoScrollTask.cancel();
				}
				// Removing the posted runnable as well keeps a step already queued by the timer
				// from moving the gallery under the finger.
				removeCallbacks(scrollRunnable);
			}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				scheduleAutoScroll();
			}
				break;

			default:
				break;
		}
		return super.onTouchEvent(event);
	}
	
	public void scheduleAutoScroll()
	{
		if (autoScrollTask != null && !autoScrollTask.cancel())
		{
			autoScrollTask.cancel();
		}
		Adapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > minLoopCount)
		{
			autoScrollTask = new TimerTask()
			{
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run()
				{
					// TimerTask runs on the Timer's own thread, so the step is posted to the UI
					// thread, where views may be changed.
					FxPlaybillGallery.this.post(scrollRunnable);
				}
			};
			if (timer == null)
				timer = new Timer();
			timer.schedule(autoScrollTask, scrollDelay, scrollPeriod);
		}
	}
	
	private Runnable scrollRunnable = new Runnable()
	{
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			// A small scroll followed by a right key press makes Gallery select the next item.
			onScroll(null, null, 1.0f, 0f);
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	};

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		cancelAutoScroll();
	}
	
	public void cancelAutoScroll()
	{
		// Cancelling also clears the item click listener, so it has to be set again if the gallery
		// is reused.
		setOnItemClickListener(null);
		if (autoScrollTask != null && !autoScrollTask.cancel())
		{
			autoScrollTask.cancel();
			autoScrollTask = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
}

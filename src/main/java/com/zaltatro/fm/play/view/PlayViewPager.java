/*
 * ViewPager that can block all touch input and can swap its internal scroller by reflection.
 * useSlowScroller installs a ViewPagerScroller with an accelerating interpolator and a scroll
 * duration of 600. The next touch while that scroller is in place makes onTouchEvent install a
 * default ViewPagerScroller, so user drags don't use the slow settings. Both scroller methods
 * share the smoothScroller flag with onTouchEvent.
 */
package com.zaltatro.fm.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.zaltatro.fm.play.adapter.ViewPagerScroller;

import java.lang.reflect.Field;

public class PlayViewPager extends ViewPager {

	private ViewPagerScroller scroller;
	//判断滑动是否平滑
	private boolean smoothScroller = true;
	private boolean canScroll = true;

	/**
	 * f(t) = (t - 1)^5 + 1 rises fast and then flattens: t = 0 gives 0, t = 0.5 gives 0.96875, t =
	 * 1 gives 1.
	 */
	private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {

		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private Context context;

	public PlayViewPager(Context context) {
		super(context);
		this.context = context;
		initScroller();
	}

	public PlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScroller();
	}

	public void setCanScroll(boolean isCanScroll) {
		this.canScroll = isCanScroll;
	}

	
	public boolean isSmoothScroller() {
		return smoothScroller;
	}

	public void setSmoothScroller(boolean isSmoothScroller) {
		this.smoothScroller = isSmoothScroller;
	}

	private void initScroller() {
		/** 取消渐变效果 */
		this.setFadingEdgeLength(0);
	}

	public void useSlowScroller() {
		try {
			smoothScroller = false;
			// Replaces ViewPager's private mScroller field; if the field can't be found or set,
			// the exception is printed and the old scroller stays, though smoothScroller has
			// already been set to false.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			scroller = new ViewPagerScroller(context,
					new AccelerateInterpolator());

			scroller.setScrollDuration(600);
			mField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void useDefaultScroller() {
		try {
			smoothScroller = true;
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			scroller = new ViewPagerScroller(context,
					new AccelerateInterpolator());

			// No duration is set here, so the ViewPagerScroller keeps its own default.
			mField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrolling is disabled the event is consumed without reaching ViewPager, so dragging
		// pages does nothing.
		if (!canScroll)
			return true;
		else {
			if (!smoothScroller) {
				useDefaultScroller();
			}
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning early here also keeps events from reaching child views.
		if (!canScroll)
			return true;
		else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}

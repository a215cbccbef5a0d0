/*
 * A ViewPager that swaps its internal scroller for a SpeedScroller through reflection, so page
 * changes animate with an accelerate-decelerate curve and a duration of 300. It also coordinates
 * touches with enclosing views. On each gesture it raises and lowers the parent XXListView's
 * intercept flag and asks parentPager not to intercept. setScanScroll(false) stops the pager from
 * intercepting its children's touches, and it then reports the moves and releases it receives to
 * the FlipListener.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.reflect.Field;

public class SlideImageViewPager extends ViewPager {

	private SpeedScroller scroller;
	private XXListView parentList;
	private boolean scanScrollEnabled = true;

	public SlideImageViewPager(Context context) {
		this(context, null);
	}

	public SlideImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public void setParentList(XXListView list)
	{
		parentList = list;
		initScroller();
	}

	/**
	 * Writes a new SpeedScroller into ViewPager's private mScroller field on each call, including
	 * again from setParentList. If the field lookup fails on the first call, scroller stays null
	 * and setDuration does nothing.
	 */
	private void initScroller() {
		try {

			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
			scroller = new SpeedScroller(getContext(), interpolator);
			mScroller.set(this, scroller);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Each programmatic page change resets the duration to 300 before the move starts.
		setDuration(300);
		super.setCurrentItem(item, smoothScroll);
	}

	public void setDuration(int duration) {
		if (scroller != null) {
			scroller.setScrollDuration(duration);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		setDuration(300);
		super.setCurrentItem(item);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits, so secondary-pointer events fall through to the
		// default case.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(parentList != null)
			{
				// The flag is raised on press and lowered on release or cancel, bracketing the
				// whole gesture.
				parentList.setInterceptTouchEventFlag(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(parentList != null)
			{
				parentList.setInterceptTouchEventFlag(false);
			}
			break;
		default:
			break;
		}
		
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		if (scanScrollEnabled) {
			return super.onTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (flipListener != null)
					flipListener.onTouchMove();
				break;
			case MotionEvent.ACTION_UP:
				if (flipListener != null)
					flipListener.onTouchUp();
				break;
			default:
				break;
			}
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setOnFlipViewListener(FlipListener listener) {
		flipListener = listener;
	}

	FlipListener flipListener;

	public interface FlipListener {
		public void onTouchUp();

		public void onTouchMove();
	}

	private ViewPager parentPager;

	public void setScanScroll(boolean isCanScroll) {
		scanScrollEnabled = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		if (scanScrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			// Returning false leaves the gesture to the touched child views instead of letting the
			// pager take it for a page swipe.
			return false;
		}
	}
}

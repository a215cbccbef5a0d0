/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class, prints it
 * and returns false, so such an event counts as neither intercepted nor consumed.
 */
package com.zaltatro.ktv.android.common.SysWidgetOveride;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KtvViewPager extends ViewPager {

	public KtvViewPager(Context context) {
		super(context);
	}
	
	public KtvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return false;
		}
	}

}

/*
 * Adds a tap callback on the first page and keeps the parent from taking touches on later pages.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OpusSongDetailViewPager extends ViewPager{

	
	private float downX;
    private float downY;
    private PagerClickListener clickListener;
	
	public OpusSongDetailViewPager(Context context) {
		super(context);
	}
	
	public OpusSongDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getX();
            downY = ev.getY();
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            float dx = Math.abs(downX - ev.getX());
            float dy = Math.abs(downY - ev.getY());
            // An up within 50 px of the down point on both axes counts as a tap only on page 0
            // with a listener set. The tap is consumed there, so ViewPager never sees that
            // ACTION_UP.
            if(getCurrentItem() == 0 && clickListener != null && dx < 50 && dy < 50){
                clickListener.onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is requested on every event, so on pages past the first the parent cannot intercept
		// swipes.
		if (getCurrentItem() > 0 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Overloads View.setOnClickListener with a different type, so a View.OnClickListener set
	 * separately is untouched.
	 */
	public void setOnClickListener(PagerClickListener clickListener){
        this.clickListener = clickListener;
    }
	
	public interface PagerClickListener{
        void onClick(View view);
    }

}

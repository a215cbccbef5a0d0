/*
 * Gift pager that shows gifts in a grid of 4 columns by 2 rows per page and turns taps into gift
 * indexes. On each move, onTouchEvent decides whether the parent may take the gesture. A release
 * close to the press counts as a tap: getItemPositon maps it to an index, and onSingleTouch passes
 * that index to the listener.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.DensityUtil;

public class GiftViewPager extends ViewPager {
	
	/**
	 * Press point and latest point of the current gesture; their distance decides whether a
	 * release counts as a tap.
	 */
	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * X of the previous event, so the direction test in ACTION_MOVE compares consecutive moves
	 * only.
	 */
	float oldXVlaue = 0;
	OnSingleTouchListener onSingleTouchListener;
    public GiftViewPager(Context context) {
        super(context);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Below SDK 9 every event is intercepted, so all touches reach onTouchEvent; from 9 upward
        // ViewPager decides as usual.
        final int sdkVersion = DensityUtil.getSdkVersion();
        if (sdkVersion >= 9)
        {
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        curP.x = event.getX();
        curP.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            downP.x = event.getX();
            downP.y = event.getY();
            oldXVlaue = event.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	// Counts child views, not adapter items; with one child the parent may always take the
        	// gesture.
        	if(this.getChildCount()==1){//只有一页
            	getParent().requestDisallowInterceptTouchEvent(false);    
        	}else{
            	if(this.getCurrentItem()==0){//当前是第一页，向左滑动
            		// On page 0 a rightward move (x from 100 to 120 gives +20) lets the parent
            		// intercept; a leftward move keeps the gesture here.
            		if(event.getX()-oldXVlaue>0){
                    	getParent().requestDisallowInterceptTouchEvent(false);        				
            		}else{
            			getParent().requestDisallowInterceptTouchEvent(true);       
            		}  
            		        	}else if(this.getCurrentItem()==this.getAdapter().getCount()-1){//当前是最后一页，向右滑动
                		if(event.getX()-oldXVlaue<0){
                        	getParent().requestDisallowInterceptTouchEvent(false);        				
                		}else{
                			getParent().requestDisallowInterceptTouchEvent(true);       
                		}   
            	}else{
                	getParent().requestDisallowInterceptTouchEvent(true); 
            	}
        	}
        	
            oldXVlaue=event.getX();
        }

        // A release within 5 pixels of the press is consumed here and is not passed to ViewPager.
        if (event.getAction() == MotionEvent.ACTION_UP && PointF.length(curP.x - downP.x, curP.y - downP.y) < 5) {
        	onSingleTouch(getItemPositon(event));
        	return true;
        }
        return super.onTouchEvent(event);
    }
    
    // 每页 4 列 2 行，共 8 个
    private int getItemPositon(MotionEvent event){
    	// Example: width 400, height 200, page 1, tap at (250, 150): column 250/100 = 2, row
    	// 150/100 = 1 gives 4, page offset 8, so the index is 14.
    	return (int)(event.getX()/(getWidth()/4d))+((int)(event.getY()/(getHeight()/2d))*4)+(this.getCurrentItem()*8);
    }
    
    public  interface OnSingleTouchListener{
    	public void onItemClicked(int i);
    }
    
    public void onSingleTouch(int itemPositon){
    	if(onSingleTouchListener!=null){
    		onSingleTouchListener.onItemClicked(itemPositon);
    	}
    }
    
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
    	this.onSingleTouchListener = onSingleTouchListener;
    }

}

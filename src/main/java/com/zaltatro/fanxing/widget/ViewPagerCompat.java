/*
 * A ViewPager that can hand touches to its pages and that watches drag callbacks for a fast swipe
 * to the right. Turning view-touch mode on starts a fake drag and stops interception; turning it
 * off ends the drag, and arrow paging is refused while it is on. onDragViewTouchEvent records the
 * down and up points. When both points lie within the pager's vertical bounds with little vertical
 * travel, they go to handleSwipe. handleSwipe posts a FlagHolder with flag false to the default
 * EventBus when the rightward move is over 200 px and faster than 1000 px per second.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.entity.FlagHolder;
import com.zaltatro.fanxing.slide.DragViewCallback;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

public class ViewPagerCompat extends ViewPager implements DragViewCallback{
	
	private String tag;
	private boolean viewTouchMode;
	private static int swipeDistanceThreshold = 200; //滑动的阈值
	private static int tapSlopThreshold = 160;//按下和弹起纵向距离的阈值
	private float downX;  //按下点x坐标
	private float upX;	  //抬起点x坐标
	private float downY;  //按下点y坐标
	private float upY;	  //抬起点y坐标
	private long downTime;//按下时间戳
	private long upTime;  //抬起时间戳

	/**
	 * 允许或拒绝ViewPager的onInterceptTouchEvent
	 * @param enableViewTouch
	 */
	public void setViewTouchMode(boolean enableViewTouch){
		// Checking isFakeDragging means that repeating the current mode leaves the drag as it is.
		if(enableViewTouch && !isFakeDragging()){
			beginFakeDrag();
		}else if(!enableViewTouch && isFakeDragging()){
			endFakeDrag();
		}
		this.viewTouchMode = enableViewTouch;
	}
	
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		tag = "ViewPagerCompat";
		if(SupportConfig.hackEnabled){
			System.out.println(Hack.class);
		}
		viewTouchMode = false;
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Logger.debug(tag, "ViewPagerCompat->onInterceptTouchEvent..");
		// Returning false leaves touches to the child views while view-touch mode is on.
		return viewTouchMode?false:super.onInterceptTouchEvent(event);
	}
	
	

	/**
	 * 忽略super.onTouchEvent抛出的异常
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.debug(tag, "ViewPagerCompat->onTouchEvent..");
		boolean consume = false;
		try {
			consume = super.onTouchEvent(event);
		} catch (Exception e) { }
		return consume;
	}

	/**
	 * 非viewTouchMode时只允许左右方向切换
	 */
	@Override
	public boolean arrowScroll(int direction) {
		if(!viewTouchMode){
			// Up and down directions, and every direction in view-touch mode, return false without
			// moving.
			if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
				return super.arrowScroll(direction);
			} 
		}
		return false;
	}
	
	//处理滑动事件
	private void handleSwipe(float x1, float x2, long t1, long t2){
		Logger.info(tag, "ViewPagerCompat x1 - x2 = " + (x1 - x2));
	
		// Only rightward moves count; a leftward swipe posts nothing at any speed.
		if (x2 - x1 > swipeDistanceThreshold) {// 向右手势
			// 计算速度
			Logger.info(tag, "ViewPagerCompat \u5411\u53f3\u624b\u52bf");
			// Speed in pixels per second: 300 px in 250 ms gives 1200, which passes. Equal
			// timestamps divide by zero and give infinity, which also passes.
			float velocityX = (x2 - x1) / ((t2 - t1) / 1000.0f);
			Logger.info(tag, "ViewPagerCompat velocityX = " + velocityX);
			if (Math.abs(velocityX) > 1000.0f) {
				FlagHolder cl = new FlagHolder();
				cl.setFlag(false);
				EventBus.getDefault().post(cl);
			}
		} 		
	
	}
	
	
	@Override
	public boolean onDragViewTouchEvent(MotionEvent e) {
		Logger.info(tag, "onDragViewTouchEventCallBack-> action = " + e.getAction() + ", x = " + e.getX());
		switch (e.getAction()) {	
		case MotionEvent.ACTION_DOWN :
			downX = e.getX();//记录按下坐标
			downY = e.getY();
			// Wall-clock times; only their difference is used.
			downTime = System.currentTimeMillis();//记录按下时间
			Logger.info(tag, "onDragViewTouchEventCallBack->ACTION_DOWN-> x1 = " + downX + ", t1 = " + downTime);
			break;
		case MotionEvent.ACTION_UP:
			upX = e.getX();//记录抬起坐标
			upY = e.getY();
			upTime = System.currentTimeMillis();//记录抬起时间
			//计算viewPager底部Y坐标
			int[] location = new int[2];
			getLocationOnScreen(location);
			// The pager's top and bottom in screen coordinates.
			int bottomY = location[1]+getHeight();

			// For example, a down Y of 500 and an up Y of 620 differ by 120, which is under 160
			// and so counts as a horizontal swipe.
			if(downY > location[1] && downY < bottomY 
					&& upY > location[1] && upY<bottomY 
					&& Math.abs(downY - upY)<tapSlopThreshold){//按下和抬起都在ViewPager内且纵向差值小于阈值时，按水平滑动处理
				handleSwipe(downX, upX, downTime, upTime);
			}
			break;
		}
		// Always returns false, so this callback never claims the event.
		return false;
	}

}
// END ViewPagerCompat

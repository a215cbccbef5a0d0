/*
 * Reports through onSpeedStateChanged whether a list is scrolling faster than a threshold, judged
 * by how far the first visible item moved since the previous measured onScroll call. Callbacks
 * fire only when the state differs from the last one reported, and going idle reports
 * SPEED_STATE_OK unless that is already the last state.
 */
package com.zaltatro.ktv.android.common.widget;

import android.widget.AbsListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 增加了速度的变化的回调接口
 * 
 */
public abstract class OnSpeedSurpportScrollListener implements
		AbsListView.OnScrollListener {
	
	public static final int SPEED_STATE_TOO_FAST = 1;
	public static final int SPEED_STATE_OK = 2;

	private float mSpeedLimmit;
	private int mLastSpeedState;
	private long mTimeStamp;
	private int mLastFisrtVisibleItem;
	
	//速度阈值
	private static final float SPEED_10_PER_SEC = 0.01f;

	public OnSpeedSurpportScrollListener() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The threshold is in items per millisecond: 0.01 items/ms is 10 items per second.
		mSpeedLimmit = SPEED_10_PER_SEC;
		// -1 matches neither state, so the first measured speed is always reported.
		mLastSpeedState = -1;
		mTimeStamp = System.currentTimeMillis();
		mLastFisrtVisibleItem = 0;
	}
	
	public abstract void onSpeedStateChanged(int currSpeedState);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时回调为【速度正常状态】
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mLastSpeedState != SPEED_STATE_OK) {
			onSpeedStateChanged(SPEED_STATE_OK);
			mLastSpeedState = SPEED_STATE_OK;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		long currTime = System.currentTimeMillis();
		// Returning here keeps the divisor below nonzero and leaves the stored time and position
		// unchanged, so the next speed is measured over the longer interval.
		if(currTime <= mTimeStamp || firstVisibleItem == mLastFisrtVisibleItem){
			return ;//时间或位置没有变化
		}
		
		int currSpeedState;
		// Example: moving from item 5 to 25 in 1000 ms gives |20 / -1000| = 0.02, which is above
		// 0.01, so TOO_FAST.
		float speed = Math.abs((float)(firstVisibleItem - mLastFisrtVisibleItem) / (mTimeStamp - currTime));
		if(speed >= mSpeedLimmit){
			currSpeedState = SPEED_STATE_TOO_FAST;
		}else{
			currSpeedState = SPEED_STATE_OK;
		}
		
		if(currSpeedState != mLastSpeedState){
			onSpeedStateChanged(currSpeedState);
			mLastSpeedState = currSpeedState;
		}
		
		mTimeStamp = currTime;
		mLastFisrtVisibleItem = firstVisibleItem;
	}

}

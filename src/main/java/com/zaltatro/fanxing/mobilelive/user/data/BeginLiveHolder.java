/*
 * Static accessors expose one shared BeginLiveEntity, which is null until set, and a reset
 * timestamp that clearLastResetTime sets back to zero.
 */
package com.zaltatro.fanxing.mobilelive.user.data;

import com.zaltatro.fanxing.mobilelive.user.entity.BeginLiveEntity;

public class BeginLiveHolder {

	private static volatile BeginLiveEntity beginLiveInfo;
	
	private static long lastResetTime;
	
	public static BeginLiveEntity getBeginLiveInfo(){
		return beginLiveInfo;
	}
	
	public static boolean isBeginLiveEmpty(){
		return beginLiveInfo == null;
	}
	
	/**
	 * 清零最后一次重置的时间
	 */
	public static void clearLastResetTime() {
		lastResetTime = 0;	
	}
}

/*
 * Holds the star info a GetStarInfoProtocol caller receives: the current star count, the stars
 * gained today, and a long next-sync time. The getters return the public fields unchanged.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 获取当前用户星星数量Model
 */
public class SStarInfoModel implements PtcBaseEntity {

	/**
	 * 当前星星数量
	 */
	public int num;
	/**
	 * 今日获得星星数量
	 */
	public int dayStarGet;
	/**
	 * 下次同步时间
	 */
	public long nextSyncTime;

	public SStarInfoModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getNum() {
		return num;
	}
	public int getDayStarGet() {
		return dayStarGet;
	}
	public long getNextSyncTime() {
		return nextSyncTime;
	}
	
	
}

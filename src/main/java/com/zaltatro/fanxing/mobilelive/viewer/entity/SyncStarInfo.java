/*
 * Holds values synced for a star (gotNum and totalNum counts, stargetType, the next sync time and
 * the daily rank) as public fields with no logic.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SyncStarInfo implements PtcBaseEntity {

	/**
	 * 当前已获得的仙丹. 
	 */
	public long gotNum;
	/**
	 * 5分钟同步一次，神榜主播使用
	 */
	public int stargetType;
	/**
	 * 当前已获得的仙丹
	 */
	public long totalNum;
	/**
	 * 下次同步仙丹的时间点	
	 */
	public long nextStatTime;
	/**
	 * 仙丹日榜上排名, 不在日榜上时为-1	
	 */
	public long dailyTopNum;

	public SyncStarInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
}

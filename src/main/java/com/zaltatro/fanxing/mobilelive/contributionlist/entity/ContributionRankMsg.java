/*
 * Socket message whose content carries two contribution ranking lists, one for the current week
 * and one for thirty days, plus a long value, each list built from the entity type the ranking
 * adapter displays.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

import java.util.List;

public class ContributionRankMsg extends SocketEntity {
	
	/**
	 * Holds the payload; the constructor leaves it null until it is filled in.
	 */
	public Content content;

	public ContributionRankMsg() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public static class Content implements PtcBaseEntity {
		/*
		 * 本周榜单
		 */
		public List<LiveroomContributionEntity> currentList;
		/*
		 * 30日榜单
		 */
		public List<LiveroomContributionEntity> thirtyList;
		
		/*
		 * 主播花豆
		 */
		public long starValue;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}

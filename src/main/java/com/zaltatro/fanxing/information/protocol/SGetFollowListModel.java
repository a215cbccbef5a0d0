/*
 * Result of GetFollowListProtocol, with the same shape as the fans list result: a count and
 * FansInfo entries. Follow pages and fans pages therefore share one entry type.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetFollowListModel implements PtcBaseEntity{
	
	public int count;
	public List<FansInfo> fansInfo;

	public SGetFollowListModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<FansInfo> getFansInfo() {
		return fansInfo;
	}
	
	public int getCount() {
		return count;
	}
}

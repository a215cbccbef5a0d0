/*
 * Result of GetFansListProtocol: a count plus a list of FansInfo entries. The list is null and
 * count is 0 until assigned, and getFansInfo returns the stored reference.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetFansListModel implements PtcBaseEntity{
	
	public int count;
	public List<FansInfo> fansInfo;
	
	public SGetFansListModel() {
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

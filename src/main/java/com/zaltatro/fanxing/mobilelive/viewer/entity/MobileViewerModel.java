/*
 * Holds a viewer count and a list of viewer entries, exposed through two plain getters.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MobileViewerModel implements PtcBaseEntity {

	public int count;
	public List<MobileViewerEntity> viewerEntityList;

	public MobileViewerModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取观众列表
	 */
	public List<MobileViewerEntity> getViewerList(){
		// Returns the list itself, not a copy; null if never set.
		return viewerEntityList;
	}
	
	/**
	 * 获得观众人数
	 */
	public int getCount(){
		// Not derived from the list size, so the two can differ.
		return count;
	}
}

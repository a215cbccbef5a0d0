/*
 * Top-level reply of AllAreaRequest: a list of Area groups, each holding its own provinces.
 * getAreaList returns the field itself, which may be null.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SAllArea implements PtcBaseEntity{
	public List<Area> area;
	
	public SAllArea() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<Area> getAreaList() {
		return area;
	}
}

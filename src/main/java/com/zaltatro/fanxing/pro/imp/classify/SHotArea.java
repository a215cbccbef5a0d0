/*
 * Reply of HotAreaRequest: a bare list of Province entries. The getter returns the field as is, so
 * callers must handle null.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SHotArea implements PtcBaseEntity{
	
	public List<Province> province;
	
	public SHotArea() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<Province> getProvinceList() {
		return province;
	}
}

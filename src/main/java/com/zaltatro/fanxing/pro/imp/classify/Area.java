/*
 * Holds one region group: a position id and name, plus the provinces under it. The getters return
 * the public fields as they are, so the province list can be null.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class Area implements PtcBaseEntity{
	/**
	 * RoomAreaRequest sends its areaId argument under this same name, positionId.
	 */
	public int positionId;
	public String positionName;
	public List<Province> province;
	
	public Area() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getPositionId() {
		return positionId;
	}
	
	public String getPositionName() {
		return positionName;
	}
	
	public List<Province> getProvinceList() {
		return province;
	}
	
}

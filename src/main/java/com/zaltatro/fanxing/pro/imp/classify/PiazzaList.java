/*
 * Wraps the piazza room list that PiazzaRequest delivers. getRoomInfoList returns the field as is,
 * so it is null when the reply carries no list.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class PiazzaList implements PtcBaseEntity{
	public List<RoomInfo> piazzaList;
	
	public PiazzaList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<RoomInfo> getRoomInfoList() {
		return piazzaList;
	}

}

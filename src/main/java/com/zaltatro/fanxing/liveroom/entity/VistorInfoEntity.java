/*
 * Visitor record holding the enter time, name, id and entry method as strings, each defaulting to
 * empty.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;

/**
 * 访客信息类
 */
public class VistorInfoEntity  implements PtcBaseEntity  {
	public String enterTime = "";// 进入时间
	public String name = "";//名称
	public String id = "";//id
    public String enter = "";//进入方式

    public VistorInfoEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
    
    /**
     * Copies from an SGuestRoomInfo and turns id and enter time into text with String.valueOf.
     * guestRoomInfo must not be null. This constructor skips the hackEnabled check.
     */
    public VistorInfoEntity(SGuestRoomInfo guestRoomInfo) {
    	id = String.valueOf(guestRoomInfo.getId());
    	name = guestRoomInfo.getName();
    	enter = guestRoomInfo.getEnter();
    	enterTime = String.valueOf(guestRoomInfo.getEnterTime());
	}
}

/*
 * Carries the guest-room reply parsed by GuestRoomInfoProtocol, and each getter returns its public
 * field as is. Per the field notes, the sign of enterTime encodes follow state, positive for
 * followed and negative for not followed, and isSameCity is 1 or 0.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SGuestRoomInfo  implements PtcBaseEntity
{
	public int id;              //主播id
	public String name;         //主播的昵称
	public String enter;        //主播名称/是否关注/正在直播
	public long enterTime;      //如果关注时间为正数，未关注时间为负数
	public int isSameCity;      //主播是否是同城如果是同城，则为1，不是同城为0
	public long roomId;         //房间id

	public SGuestRoomInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getIsSameCity() {
		return isSameCity;
	}
	public long getRoomId() {
		return roomId;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getEnter() {
		return enter;
	}
	public long getEnterTime() {
		return enterTime;
	}
}

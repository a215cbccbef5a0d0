/*
 * A flat holder for room entry fields that implements BaseEvent directly instead of extending
 * SocketEntity, so it carries its own cmd and roomid. kugouid is a long, while roomid, richlevel,
 * ismaster and staruserid are Strings.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class EnterRoomMessageEntity implements BaseEvent {
	public String userid;
	public String nickname;
	public int appid;
	public String token;
	public String version;
	public int plat;
	public long kugouid;
	public String roomid;
	public String richlevel;
	public int cmd;
	public String staruserid;
	public String deviceid;
	public String deviceNo;
	public String ismaster;
	public int socketPort;
	public String socketIp;
	public String enterKey;
	public String ext;

	public EnterRoomMessageEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}

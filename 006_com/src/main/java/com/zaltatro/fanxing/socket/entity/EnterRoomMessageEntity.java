package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 发射给服务器的进入房间时的数据
 */
public class EnterRoomMessageEntity implements BaseEvent
{
	/**
	 * The fields are public and are read or written directly by whoever builds the enter-room
	 * request; nothing here checks them.
	 */
	public String enterKey;
	public String roomid;//房间号
	public String staruserid;//主播acid
	public long kugouid;//酷狗id
	public String version;//android版本
	public String deviceid;//deviceid
	public String userid;//繁星id
	public String token;//繁星token
	public String nickname;//繁星昵称
	public String socketIp;//进入房间的socket地址
	public int socketPort;//端口号
	public String richlevel;//富豪等级
	public String ismaster;//是否是主播
	public int plat;//平台
	public int appid;//appid
	public String ext;//扩展信息
}

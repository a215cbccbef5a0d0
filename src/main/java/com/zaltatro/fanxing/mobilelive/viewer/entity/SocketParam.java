/*
 * Holds the values one room socket connection uses: room and user ids, nickname, master flag,
 * extra data, key, token, and the socket address and port. All fields are private with getters
 * only, so nothing in this class changes them after construction.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SocketParam implements PtcBaseEntity {

	private int roomId;
	private long loginUserId;
	private long starUserId;
	private long loginKugouId;
	/**
	 * String fields start as empty strings, so their getters return "" rather than null when
	 * unset.
	 */
	private String nickName = "";
	private int ismaster; //判断当前登录玩家是不是直播房间的主人0不是正常观众，1是云端，2是正常主播
	private String ext = "";
	private String key = "";
	private String token = "";
	private String socketIp = "";
	/**
	 * Stays 0 if never set.
	 */
	private int socketPort;

	public SocketParam() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getRoomId() {
		return roomId;
	}
	
	public long getStarUserId() {
		return starUserId;
	}

	public long getLoginUserId() {
		return loginUserId;
	}

	public long getLoginKugouId() {
		return loginKugouId;
	}

	public String getNickName() {
		return nickName;
	}
	
	public int getIsmaster() {
		return ismaster;
	}

	public String getExt() {
		return ext;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getToken() {
		return token;
	}

	public String getSocketIp() {
		return socketIp;
	}
	
	public int getSocketPort() {
		return socketPort;
	}
	
}

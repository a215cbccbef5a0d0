/*
 * Plain holder for socket message fields: a command code, a time, and room, sender and receiver
 * ids kept as strings that default to empty.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 用于Socket服务交互的数据
 *
 */
public class MobileSocketEntity implements PtcBaseEntity {
	public int cmd;
	public long time;
	public String roomid = "";
	public String senderid = "";
	public String receiverid = "";
	public String senderkugouid = "";
	public String receiverkugouid = "";
	public String ext;
}

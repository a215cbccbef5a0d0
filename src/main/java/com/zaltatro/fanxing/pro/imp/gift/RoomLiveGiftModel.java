/*
 * Holds one gift sent in a live room, as listed in SRoomLiveGiftModel: which gift, the sender's
 * name and id, its image, how many and a long timestamp. The fields are public, and the getters
 * return them unchanged.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 直播间礼物model
 */
public class RoomLiveGiftModel implements PtcBaseEntity {

	/**
	 * 礼物ID
	 */
	public int giftId;
	/**
	 * 	送礼者昵称
	 */
	public String senderName;
	/**
	 * 送礼者ID
	 */
	public int senderId;
	/**
	 * 	礼物图片URL
	 */
	public String image;
	/**
	 * 礼物数量
	 */
	public int num;
	/**
	 * 送礼时间戳
	 */
	public long time;

	public RoomLiveGiftModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getGiftId() {
		return giftId;
	}
	public String getSenderName() {
		return senderName;
	}
	public int getSenderId() {
		return senderId;
	}
	public String getImage() {
		return image;
	}
	public int getNum() {
		return num;
	}
	public long getTime() {
		return time;
	}
	
	
}

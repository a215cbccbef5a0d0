/*
 * Wraps the live-room gift response as a list of RoomLiveGiftModel entries, which
 * GetRoomLiveGiftProtocol passes to its callback on success.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 直播间礼物model
 */
public class SRoomLiveGiftModel implements PtcBaseEntity {

	/**
	 * 直播间礼物列表
	 */
	public List<RoomLiveGiftModel> roomLiveGift;

	public SRoomLiveGiftModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<RoomLiveGiftModel> getRoomLiveGift() {
		return roomLiveGift;
	}
	
}

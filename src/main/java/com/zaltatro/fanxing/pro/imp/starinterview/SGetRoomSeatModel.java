/*
 * Wraps the list of seats that RoomSeatProtocol's JsonCallback parses the response into.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetRoomSeatModel implements PtcBaseEntity {
	/**
	 * Package-private with no setter; code outside this package can only read it through getSeat.
	 */
	List<InterviewSeatModel> seat;

	public SGetRoomSeatModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<InterviewSeatModel> getSeat() {
		return seat;
	}
}

/*
 * Holds the room status reply as a list of RoomStatus entries, each pairing an int roomId with an
 * int status.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SRoomStatus implements PtcBaseEntity {

	List<RoomStatus> roomStatus;

	public SRoomStatus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Both public fields and getters are exposed, and the getters return the fields unchanged.
	 */
	public static class RoomStatus implements PtcBaseEntity {
		public int roomId;
		public int status;

		public RoomStatus() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public int getRoomId() {
			return roomId;
		}

		public int getStatus() {
			return status;
		}
	}

	public List<RoomStatus> getRoomStatus() {
		return roomStatus;
	}

}

package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

/**
 * Process-wide room state shared by the live room delegates; GiftStarDelegate requires roomId to
 * be empty or a numeric string, because it is parsed with Long.valueOf.
 */
public class LiveRoomState {
	public static String roomId = "";
	public static long timestamp = 0;
	public static KugouLiveRoomInfo roomInfo = null;
	public static int status = 0;

	/**
	 * Returns every field to its initial value; roomId goes back to "", so star requests are
	 * skipped until it is set again.
	 */
	public static void reset() {
		roomId = "";
		roomInfo = null;
		timestamp = 0;
		status = 0;
	}
}

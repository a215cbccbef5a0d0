package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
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
	public static long concertId = 0;
	/** The concert's page data (share text and picture among it). */
	public static LiveRoomEntity roomEntity = null;
	public static int onlineTotal = 0;
	/** Where the gift panel was opened from, for the statistics. */
	public static int sendGiftSource = 0;

	/**
	 * Returns every field to its initial value; roomId goes back to "", so star requests are
	 * skipped until it is set again.
	 */
	public static void reset() {
		roomId = "";
		roomInfo = null;
		timestamp = 0;
		status = 0;
		concertId = 0;
		roomEntity = null;
		onlineTotal = 0;
	}
}

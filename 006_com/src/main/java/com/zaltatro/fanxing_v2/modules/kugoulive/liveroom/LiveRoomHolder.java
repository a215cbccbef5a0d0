/*
 * Static fields hold the current room's id, number, info and type for the room delegates;
 * GiftStarDelegate requests need a non-empty roomId.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

public class LiveRoomHolder {
    public static String roomId = "";  // 酷狗直播房间Id
    public static long roomNumber = 0l;    // 房间号
    public static KugouLiveRoomInfo roomInfo = null;   // 房间信息
    public static int roomType = 0;            // 房间类型
}

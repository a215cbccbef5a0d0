package com.zaltatro.fanxing.pro.imp.classify;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * The rooms of one page of a area list, as the server answers them.
 */
public class SRoomAreaList implements PtcBaseEntity {

    public List<RoomInfo> roomInfo;

    /** The list as answered; null when the answer had none. */
    public List<RoomInfo> getRoomInfoList() {
        return roomInfo;
    }

    public int getRoomInfoCount() {
        return roomInfo != null ? roomInfo.size() : 0;
    }
}

package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.List;

/**
 * The rooms of the "about me" lists (followed stars, local rooms), as the server answers them or
 * as the pages wrap a list they parsed.
 */
public class SRoomAboutMeList implements PtcBaseEntity {

    public List<RoomInfo> roomInfo;

    /** The list as answered; null when the answer had none. */
    public List<RoomInfo> getRoomInfoList() {
        return roomInfo;
    }

    public int getRoomInfoCount() {
        return roomInfo != null ? roomInfo.size() : 0;
    }
}

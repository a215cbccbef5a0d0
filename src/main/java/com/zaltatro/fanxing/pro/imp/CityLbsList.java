package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/** The rooms of the user's city and, beside them, those of the province. */
public class CityLbsList implements PtcBaseEntity {

    private List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
    private List<RoomInfo> provinceRoom = new ArrayList<RoomInfo>();

    public List<RoomInfo> getRoomInfoList() {
        return roomInfoList;
    }

    public List<RoomInfo> getProvinceRoom() {
        return provinceRoom;
    }

    public boolean isEmpty() {
        return (roomInfoList == null || roomInfoList.isEmpty()) && (provinceRoom == null || provinceRoom.isEmpty());
    }
}

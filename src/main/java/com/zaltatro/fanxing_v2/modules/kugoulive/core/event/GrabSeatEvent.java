/*
 * Carries a seat-info list under CMD_GRAB_SEAT. The list reference is stored rather than copied,
 * so the sender and receiver share any edits to it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.SeatInfoEntity;

import java.util.List;

public class GrabSeatEvent extends KugouLiveEvent {
    private List<SeatInfoEntity> seatInfoList;

    public List<SeatInfoEntity> getSeatInfoList() {
        return seatInfoList;
    }

    public GrabSeatEvent(List<SeatInfoEntity> seatInfoList) {
        super(CMD_GRAB_SEAT);
        this.seatInfoList = seatInfoList;
    }

}

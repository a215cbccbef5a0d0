/*
 * Delivers a list of SeatInfoEntity under CMD_GRAB_SEAT, read back by receivers through
 * getSeatInfoList().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SeatInfoEntity;

import java.util.List;

public class GrabSeatEvent extends KugouLiveEvent {
    private List<SeatInfoEntity> seatInfoList;

    public List<SeatInfoEntity> getSeatInfoList() {
        return seatInfoList;
    }

    public GrabSeatEvent( List<SeatInfoEntity> infoList) {
        super(CMD_GRAB_SEAT);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // The reference is kept as given, not copied as LoadGiftSuccessEvent does, so it may be
        // null or may change after the event is posted.
        seatInfoList = infoList;
    }
}

/*
 * Minimal result entity with one roomId, which stays 0 when unset; the constructor only prints
 * Hack when SupportConfig.hackEnabled is true.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class RecommendRoomInfo implements PtcBaseEntity {
    public int roomId;

    public RecommendRoomInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRoomId() {
        return roomId;
    }
}

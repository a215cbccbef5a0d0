/*
 * Delivers a barrage entity under CMD_UPDATE_BARRAGE_INFO. There is no setter, so the event keeps
 * the exact instance it was built with.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

public class BarrageConfigEvent extends KugouLiveEvent {
    private KgLiveBarrageEntity barrageInfo;

    public KgLiveBarrageEntity getBarrageInfo() {
        return barrageInfo;
    }

    public BarrageConfigEvent(KgLiveBarrageEntity barrageInfo) {
        super(CMD_UPDATE_BARRAGE_INFO);
        this.barrageInfo = barrageInfo;
    }
}

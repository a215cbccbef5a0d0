/*
 * Wraps one KgLiveBarrageEntity under CMD_UPDATE_BARRAGE_INFO, so a listener that dispatches on
 * getCmd() can read the barrage settings from getBarrageInfo().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

public class BarrageConfigEvent extends KugouLiveEvent {
    private KgLiveBarrageEntity barrageInfo;

    public KgLiveBarrageEntity getBarrageInfo() {
        return barrageInfo;
    }

    public BarrageConfigEvent( KgLiveBarrageEntity info) {
        super(CMD_UPDATE_BARRAGE_INFO);
        // Prints the Hack class only when SupportConfig.hackEnabled is true; the stored entity is
        // unaffected either way.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        barrageInfo = info;
    }
}

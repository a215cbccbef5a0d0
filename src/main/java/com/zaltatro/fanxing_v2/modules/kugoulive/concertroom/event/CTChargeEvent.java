/*
 * Event with no payload, identified only by command code 32, which handlers of live events read
 * back through getCmd().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTChargeEvent extends KugouLiveEvent {
    public CTChargeEvent() {
        super(32);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

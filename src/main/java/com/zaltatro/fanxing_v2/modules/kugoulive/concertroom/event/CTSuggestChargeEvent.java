/*
 * Event with no payload, identified only by command code 33; it carries no data beyond that code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTSuggestChargeEvent extends KugouLiveEvent {

    public CTSuggestChargeEvent() {
        super(33);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

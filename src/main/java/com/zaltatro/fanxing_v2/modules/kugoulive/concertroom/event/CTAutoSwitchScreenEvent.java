/*
 * Event with no payload, identified only by command code 31 through getCmd(); apart from that, its
 * constructor just prints the Hack class when SupportConfig.hackEnabled is true.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTAutoSwitchScreenEvent extends KugouLiveEvent {
    public CTAutoSwitchScreenEvent() {
        super(31);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

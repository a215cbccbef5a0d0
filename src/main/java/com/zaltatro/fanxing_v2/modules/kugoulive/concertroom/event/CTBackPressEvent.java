/*
 * Event with no payload, identified only by command code 26; listeners tell it apart from other
 * live events by getCmd().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTBackPressEvent extends KugouLiveEvent {
    public CTBackPressEvent() {
        super(26);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

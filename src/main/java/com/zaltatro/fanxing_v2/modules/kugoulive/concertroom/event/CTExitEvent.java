/*
 * Event with no payload, identified only by command code 28 through getCmd(); its constructor only
 * sets the code and may print the Hack class.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTExitEvent extends KugouLiveEvent {
    public CTExitEvent() {
        super(28);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

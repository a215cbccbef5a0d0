package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.debug.DebugConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTExitEvent extends KugouLiveEvent {
    public CTExitEvent() {
        // Command 28 is the value handlers switch on to recognise this event.
        super(28);
        if (DebugConfig.ENABLED) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * Event with no payload, identified only by command code 27, so a listener recognises it by
 * comparing getCmd().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTShareEvent extends KugouLiveEvent {

    public CTShareEvent() {
        super(27);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

}

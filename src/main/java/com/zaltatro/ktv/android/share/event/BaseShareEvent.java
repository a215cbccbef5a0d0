/*
 * Base event type for share events; it adds nothing to BaseEvent2 except the flag-guarded print in
 * its constructor.
 */
package com.zaltatro.ktv.android.share.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class BaseShareEvent extends BaseEvent2 {
    public BaseShareEvent() {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

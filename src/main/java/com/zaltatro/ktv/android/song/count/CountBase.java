/*
 * An event type with no fields, built on BaseEvent2; its constructor adds no state of its own.
 */
package com.zaltatro.ktv.android.song.count;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class CountBase extends BaseEvent2 {
    public CountBase() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * BaseEvent2 subclass that carries one int, tabIndex, assigned in the constructor and read as a
 * public field.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class TabIndexEvent extends BaseEvent2 {
    public int tabIndex;

    public TabIndexEvent(int tabIndex) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.tabIndex = tabIndex;
    }

}

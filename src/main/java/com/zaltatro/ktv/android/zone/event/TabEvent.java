/*
 * BaseEvent2 subclass that carries one int, tab, set in the constructor and read directly as a
 * public field.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 作品是当前展示的表
 *
 */
public class TabEvent extends BaseEvent2 {

    public int tab;

    public TabEvent(int tab) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.tab = tab;
    }

}

/*
 * BaseEvent2 subclass that carries a single int, currentTab, set in the constructor and read as a
 * public field.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 当前播放的主页面
 *
 */
public class CurrentTabEvent extends BaseEvent2 {

    public int currentTab;

    public CurrentTabEvent(int currentTab){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.currentTab = currentTab;
    }

}

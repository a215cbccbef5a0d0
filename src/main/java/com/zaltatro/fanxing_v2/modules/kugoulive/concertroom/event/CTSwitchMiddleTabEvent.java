/*
 * Event with command code 35 that carries a middle tab index fixed at construction. The index is
 * not range-checked here, so listeners must validate it against their own tab count.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTSwitchMiddleTabEvent extends KugouLiveEvent {

    private int mTabIndex;

    public CTSwitchMiddleTabEvent(int tabIndex) {
        super(35);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mTabIndex = tabIndex;
    }

    public int getTabIndex() {
        return mTabIndex;
    }
}

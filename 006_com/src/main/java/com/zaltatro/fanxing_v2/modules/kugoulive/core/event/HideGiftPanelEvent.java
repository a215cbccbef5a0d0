/*
 * A payload-free signal tagged CMD_HIDE_GIFT_PANEL; receivers act on getCmd() alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HideGiftPanelEvent extends KugouLiveEvent {
    public HideGiftPanelEvent() {
        super(CMD_HIDE_GIFT_PANEL);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

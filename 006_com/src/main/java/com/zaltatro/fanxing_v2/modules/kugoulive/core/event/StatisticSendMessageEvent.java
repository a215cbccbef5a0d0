package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.debug.AppConfig.DebugConfig;

/**
 * Signal-only event under CMD_STATISTIC_SEND_MESSAGE; it has no fields.
 */
public class StatisticSendMessageEvent extends KugouLiveEvent {


    public StatisticSendMessageEvent() {
        super(CMD_STATISTIC_SEND_MESSAGE);
        if (DebugConfig.enabled) {
            System.out.println(Hack.class);
        }
    }


}

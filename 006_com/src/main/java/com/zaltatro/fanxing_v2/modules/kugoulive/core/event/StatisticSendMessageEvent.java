/*
 * A payload-free signal tagged CMD_STATISTIC_SEND_MESSAGE; receivers react to the command code
 * alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class StatisticSendMessageEvent extends KugouLiveEvent {


    public StatisticSendMessageEvent() {
        super(CMD_STATISTIC_SEND_MESSAGE);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }


}

/*
 * Signals CMD_STATISTIC_SEND_MESSAGE with no payload of its own.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class StatisticSendMessageEvent extends KugouLiveEvent {

    public StatisticSendMessageEvent() {
        super(CMD_STATISTIC_SEND_MESSAGE);
    }
    
}

/*
 * Announces CMD_SEND_GIFT_SUCCESS and carries no other data.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class SendGiftSuccessEvent extends KugouLiveEvent {
    public SendGiftSuccessEvent() {
        super(CMD_SEND_GIFT_SUCCESS);
    }
}

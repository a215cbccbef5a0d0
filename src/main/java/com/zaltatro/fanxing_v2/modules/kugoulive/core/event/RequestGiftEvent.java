/*
 * Signals CMD_REQUEST_GIFT_LIST, a request with no parameters of its own.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class RequestGiftEvent extends KugouLiveEvent {

    public RequestGiftEvent() {
        super(CMD_REQUEST_GIFT_LIST);
    }
    
}

/*
 * Signals CMD_REQUEST_TALK_SHOW_GUEST_LIST and holds no data beyond that code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class RequestTalkShowGuestEvent extends KugouLiveEvent {

    public RequestTalkShowGuestEvent() {
        super(CMD_REQUEST_TALK_SHOW_GUEST_LIST);
    }
    
}

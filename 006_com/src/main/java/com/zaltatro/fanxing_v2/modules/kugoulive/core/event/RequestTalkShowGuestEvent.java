/*
 * A payload-free request tagged CMD_REQUEST_TALK_SHOW_GUEST_LIST; the command code is the whole
 * message.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RequestTalkShowGuestEvent extends KugouLiveEvent {

    public RequestTalkShowGuestEvent() {
        super(CMD_REQUEST_TALK_SHOW_GUEST_LIST);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

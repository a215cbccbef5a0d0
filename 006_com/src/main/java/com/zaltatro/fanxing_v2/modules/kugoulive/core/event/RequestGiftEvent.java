/*
 * A payload-free request tagged CMD_REQUEST_GIFT_LIST; receivers respond on getCmd() alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RequestGiftEvent extends KugouLiveEvent {

    public RequestGiftEvent() {
        super(CMD_REQUEST_GIFT_LIST);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * A payload-free signal tagged CMD_ENTER_ROOM_SUCCESS; receivers learn everything they need from
 * getCmd() alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class EnterRoomSuccessEvent extends KugouLiveEvent {


    public EnterRoomSuccessEvent(){
        super(CMD_ENTER_ROOM_SUCCESS);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

}

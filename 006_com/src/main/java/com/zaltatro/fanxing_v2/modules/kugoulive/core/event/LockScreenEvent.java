/*
 * A payload-free signal tagged CMD_LOCK_SCREEN; a receiver needs nothing but getCmd().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LockScreenEvent extends KugouLiveEvent {

    public LockScreenEvent() {
        super(CMD_LOCK_SCREEN);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * A payload-free signal tagged CMD_UNLOCK_SCREEN, the counterpart of LockScreenEvent's code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class UnLockScreenEvent extends KugouLiveEvent {

    public UnLockScreenEvent() {
        super(CMD_UNLOCK_SCREEN);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

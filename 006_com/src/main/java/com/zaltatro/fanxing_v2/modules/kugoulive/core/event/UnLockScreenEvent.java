package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.debug.AppConfig.DebugConfig;

/**
 * Signal-only event for CMD_UNLOCK_SCREEN; it mirrors LockScreenEvent.
 */
public class UnLockScreenEvent extends KugouLiveEvent {

    public UnLockScreenEvent() {
        super(CMD_UNLOCK_SCREEN);
        if (DebugConfig.enabled) {
            System.out.println(Hack.class);
        }
    }
}

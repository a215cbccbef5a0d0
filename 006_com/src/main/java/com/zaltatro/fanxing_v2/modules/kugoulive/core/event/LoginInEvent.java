package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.debug.AppConfig.DebugConfig;

/**
 * Signal-only event raised under CMD_USER_LOGIN_IN; it carries no user data.
 */
public class LoginInEvent extends KugouLiveEvent {
    public LoginInEvent() {
        super(CMD_USER_LOGIN_IN);
        if (DebugConfig.enabled) {
            System.out.println(Hack.class);
        }
    }
}

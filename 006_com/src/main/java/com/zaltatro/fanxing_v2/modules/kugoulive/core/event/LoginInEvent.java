/*
 * A payload-free signal tagged CMD_USER_LOGIN_IN; receivers react to the command code alone.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LoginInEvent extends KugouLiveEvent {
    public LoginInEvent() {
        super(CMD_USER_LOGIN_IN);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

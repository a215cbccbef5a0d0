/*
 * BaseEvent2 subclass carrying an invite count in the public field num, which subscribers read
 * directly.
 */
package com.zaltatro.ktv.android.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class InviteCountEvent extends BaseEvent2{
    public int num;

    public InviteCountEvent(int mNum) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.num = mNum;
    }

}

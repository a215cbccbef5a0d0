/*
 * Command event for the middle layout. cmd holds CMD_TAB_CHANGED (1), CMD_TAB_VIEWER_LOADED (2) or
 * CMD_KICK_OUT_SUCCESS (7). param carries any untyped data the command needs, and receivers must
 * cast it.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class MiddleLayoutEvent implements BaseEvent {
    /** tab 切换*/
    public static final int CMD_TAB_CHANGED = 1;
    /** 观众tab的view切换完成 */
    public static final int CMD_TAB_VIEWER_LOADED = 2;
    /** 踢出时通知回来*/
    public static final int CMD_KICK_OUT_SUCCESS = 7;

    public int cmd = 0;
    public Object param = null;

    public MiddleLayoutEvent(int cmd, Object param) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.cmd = cmd;
        this.param = param;
    }
}

/*
 * Event object holding an integer command code and an untyped payload, both set in the constructor
 * and read through public fields.
 */
package com.zaltatro.fanxing.starinterview.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GrabseatFragEvent implements BaseEvent {
    /**
     * The constructor does not check cmd against these codes, so any int is stored.
     */
    public static final int CMD_BACK = 1;
    public static final int CMD_STARINFO = 2;
    public static final int CMD_VIDEO_SWITCH = 3;

    public int cmd = 0;
    /**
     * Stored as given, null included; receivers must cast it themselves.
     */
    public Object param = null;

    public GrabseatFragEvent(int cmd, Object param){
        // references the hotfix hack class so this class is not pre-verified
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.cmd = cmd;
        this.param = param;
    }
}

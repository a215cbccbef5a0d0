/*
 * Holds one mutable boolean flag behind a getter and setter; the constructor only prints the Hack
 * class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 附加标志
 */
public class FlagHolder {

    private boolean flag;

    public FlagHolder() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

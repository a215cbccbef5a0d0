/*
 * Wraps one public, mutable Boolean flag; the constructor replaces the false default with the
 * given value, which may be null.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class BooleanHolder {
    public Boolean flag = false;
    public BooleanHolder(Boolean flag){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.flag = flag;
    }
}

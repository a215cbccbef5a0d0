/*
 * Constructing one prints the Hack class only when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.liveroom.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HackGuard {
    public HackGuard(){
        if (SupportConfig.hackEnabled){
            System.out.println(Hack.class);
        }
    }
}

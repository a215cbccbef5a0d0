/*
 * An immutable pair of a name and an integer count, both fixed by the constructor. The Hack class
 * is printed only when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class NamedCount {
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.name = name;
        this.count = count;
    }

}

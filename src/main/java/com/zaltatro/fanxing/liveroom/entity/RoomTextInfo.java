/*
 * An immutable value holding a name, icon URL, label, an x/y pair and a count, all fixed at
 * construction; the constructor stores them as given, with no checks, after printing the Hack
 * class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RoomTextInfo {
    public final String name;
    public final String iconUrl;
    public final String label;
    public final int x;
    public final int y;
    public final int count;

    public RoomTextInfo(String name, String iconUrl, String label, int x, int y,
            int count) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.name = name;
        this.iconUrl = iconUrl;
        this.label = label;
        this.x = x;
        this.y = y;
        this.count = count;

    }
}

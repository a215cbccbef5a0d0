/*
 * Holds a label, a count and a value in public mutable fields that the constructor sets.
 */
package com.zaltatro.fanxing.mobilelive.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class NamedCount {
    public String label;//名称
    public int count;//数量
    public String value;//标识

    public NamedCount(String label, int count, String value) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.label = label;
        this.count = count;
        this.value = value;
    }
}

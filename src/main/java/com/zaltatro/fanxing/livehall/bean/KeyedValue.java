/*
 * Holds a key and an active flag that are fixed at construction, plus a value that can be replaced
 * later. getValue and value return the same field.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class KeyedValue {
    public final String key;
    private Object value;
    public final boolean active;

    public Object getValue() {
        return value;
    }

    public Object value() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public KeyedValue(String key, boolean active) {
        super();
        // Only when SupportConfig.hackEnabled is true does each construction print the Hack class.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.key = key;
        this.active = active;
    }
}

/*
 * An immutable triple of a name, an integer code and an enabled flag. All three are fixed in the
 * constructor, with no setters, so an instance never changes after creation.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class NamedCodeFlag {

    private String name;
    private int code;
    private boolean enabled;

    /**
     * Stores the arguments as given; a null name is accepted.
     */
    public NamedCodeFlag(String name, int code, boolean enabled) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.name = name;
        this.code = code;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}

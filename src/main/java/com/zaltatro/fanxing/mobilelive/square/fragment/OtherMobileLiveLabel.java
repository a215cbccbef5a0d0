/*
 * Holds a label id and a name, exposed only through getters. Neither private field is assigned in
 * this class, so both keep their defaults, 0 and null, unless something outside sets them.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class OtherMobileLiveLabel implements PtcBaseEntity {

    private long labelId;
    private String name;

    public OtherMobileLiveLabel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public long getLabelId() {
        return labelId;
    }
}

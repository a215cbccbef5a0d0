/*
 * Holds a user's name, id and rich level for a web view, all as strings; each stays null until
 * assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class WebviewUserEntity implements PtcBaseEntity {
    public String userName;
    public String userId;
    public String richLevel;

    public WebviewUserEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * Holds one VIP perk as a title and content text pair, used in the VIP info and star card replies.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class VipPower implements PtcBaseEntity {
    public String title;
    public String content;

    /**
     * Neither field is set here, so both stay null until filled from the reply.
     */
    public VipPower() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

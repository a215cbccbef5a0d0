/*
 * Holds a subscription flag as an int fixed by the constructor; isSubscribe() returns that raw
 * int, not a boolean, so callers decide which values count as subscribed.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SubscribeEntity implements PtcBaseEntity {

    private int isSubscribe;

    public int isSubscribe() {
        return isSubscribe;
    }

    public SubscribeEntity(int isSubscribe) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.isSubscribe = isSubscribe;
    }

}

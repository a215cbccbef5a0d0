/*
 * Event with command code 5 that carries a SubscribeEntity to listeners. The constructor stores
 * the given reference as is, null included, and the field has no setter, so getSubscribeEntity
 * always returns that same object.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.SubscribeEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTCheckSubscribeEvent extends KugouLiveEvent {

    private SubscribeEntity mSubscribeEntity;

    public SubscribeEntity getSubscribeEntity() {
        return mSubscribeEntity;
    }

    public CTCheckSubscribeEvent(SubscribeEntity entity) {
        super(5);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mSubscribeEntity = entity;
    }

}

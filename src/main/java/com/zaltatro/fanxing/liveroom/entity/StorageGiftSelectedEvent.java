/*
 * Event carrying the selected StorageGiftItemModel. The constructor stores the reference as given,
 * so listeners receive that same object, and a null gift passes through.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;

public class StorageGiftSelectedEvent implements BaseEvent {

    public StorageGiftItemModel gift;

    public StorageGiftSelectedEvent(StorageGiftItemModel gift) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.gift = gift;
    }
}

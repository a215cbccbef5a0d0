/*
 * Event with command code 36 that carries a room recommendation object as its banner info. The
 * reference is stored once in the constructor, null included, and getBannerInfo returns it
 * unchanged.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

public class CTHtmlBannerEvent extends KugouLiveEvent {

    private KugouliveRoomRecommend mBannerInfo;

    public KugouliveRoomRecommend getBannerInfo() {
        return mBannerInfo;
    }

    public CTHtmlBannerEvent(KugouliveRoomRecommend info) {
        super(36);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mBannerInfo = info;
    }

}

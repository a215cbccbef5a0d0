package com.zaltatro.fanxing.starinterview.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.pro.imp.interview.FGift;

/**
 * Event holding the gift chosen in an interview; gift is stored as passed, null included.
 */
public class InterviewGiftSelectedEvent implements BaseEvent {
    public FGift gift;
    public InterviewGiftSelectedEvent(FGift gift) {
        // references the hotfix hack class so this class is not pre-verified
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.gift = gift;
    }
}

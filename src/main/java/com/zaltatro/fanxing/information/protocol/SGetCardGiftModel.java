/*
 * Result of GetCardGiftProtocol with two text fields, giftTips and luckGiftTip, which reach its
 * callback unchanged. Both stay null unless assigned.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SGetCardGiftModel implements PtcBaseEntity{
    public String giftTips;
    public String luckGiftTip;

    public SGetCardGiftModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getGiftTips() {
        return giftTips;
    }

    public String getLuckGiftTip() {
        return luckGiftTip;
    }
}

/*
 * Holds the star card reply that StarCardProtocol.getStarCard parses: a name, a price per unit, a
 * rule text and three lists of VipPower, CardInfo and VipPrice entries.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetStarCard implements PtcBaseEntity {
    public String name;
    public int perPrice;
    /**
     * The three list getters return these field references, not copies, so a caller that changes a
     * returned list changes this object.
     */
    public List<VipPower> vipPower;
    public List<CardInfo> cardInfo;
    public List<VipPrice> vipPrice;
    public String cardRule;

    /**
     * Nothing is set here; the lists stay null until filled from the reply.
     */
    public SGetStarCard() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public int getPerPrice() {
        return perPrice;
    }

    public List<VipPower> getVipPowerList() {
        return vipPower;
    }

    public List<CardInfo> getCardInfoList() {
        return cardInfo;
    }

    public List<VipPrice> getVipPriceList() {
        return vipPrice;
    }

    public String getCardRule() {
        return cardRule;
    }
}

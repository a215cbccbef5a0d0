/*
 * Holds the VIP details that VipInfoProtocol.getVipInfo parses for one VIP type: a name, several
 * int settings such as richLevelLimit, mountId, cloaking, starNum and overRoomLimit, a VipPower
 * list, a VipPrice list and an info string.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetVipInfo implements PtcBaseEntity {
    public String name;
    public int richLevelLimit;
    public int mountId;
    public int cloaking;
    public int starNum;
    public int overRoomLimit;
    /**
     * getVipPowerList and getVipPriceList return these lists themselves, so changes made through
     * them show up in this object.
     */
    public List<VipPower> vipPower;
    public List<VipPrice> vipPrice;
    public String vipInfo;

    /**
     * The constructor sets no field: the ints start at 0 and the strings and lists at null.
     */
    public SGetVipInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public int getRichLevelLimit() {
        return richLevelLimit;
    }

    public int getMountId() {
        return mountId;
    }

    public int getCloaking() {
        return cloaking;
    }

    public int getStarNum() {
        return starNum;
    }

    public int getOverRoomLimit() {
        return overRoomLimit;
    }

    public List<VipPower> getVipPowerList() {
        return vipPower;
    }

    public List<VipPrice> getVipPriceList() {
        return vipPrice;
    }

    public String getVipInfo() {
        return vipInfo;
    }
}

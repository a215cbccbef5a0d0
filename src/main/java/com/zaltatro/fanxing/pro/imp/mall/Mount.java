/*
 * Describes one mount as parsed from the mount list reply: its id and name, its animation and
 * image addresses, a rich level limit, a monthly price, free days, a speed percent and a status.
 * The data sits in public fields with matching getters.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class Mount implements PtcBaseEntity {
    public int mountId;
    public String mountName;
    public String swfUrl;
    public String icon;
    public String roomImage;
    public String shopImage;
    public String consumeImage;
    /**
     * The numeric fields are plain ints, so any that are never set read as 0, not null.
     */
    public int richLevelLimit;
    public int pricePerMonth;
    public int freeDays;
    public int richSpeedPercent;
    public int status;

    /**
     * No field is set here; the strings start as null and the ints as 0.
     */
    public Mount() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getMountId() {
        return mountId;
    }

    public String getMountName() {
        return mountName;
    }

    public String getSwfUrl() {
        return swfUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public String getShopImage() {
        return shopImage;
    }

    public String getConsumeImage() {
        return consumeImage;
    }

    public int getRichLevelLimit() {
        return richLevelLimit;
    }

    public int getPricePerMonth() {
        return pricePerMonth;
    }

    public int getFreeDays() {
        return freeDays;
    }

    public int getRichSpeedPercent() {
        return richSpeedPercent;
    }

    public int getStatus() {
        return status;
    }
}

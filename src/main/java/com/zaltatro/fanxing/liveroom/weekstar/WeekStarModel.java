/*
 * Holds one ranked gift row of the week star list: gift id, icon and name, two flag values, count,
 * rank and gap number, all exposed through getters.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * Fields are public with getters only, so they are filled directly by whatever parses the
 * response.
 */
public class WeekStarModel implements PtcBaseEntity {
    public int giftId;
    public String giftIcon;
    public String giftName;
    public int isWeekStarGift;
    public int isSuperStarGift;
    public int giftCount;
    public int rank;
    public int gapnum;
    
    public WeekStarModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    public int getGiftId() {
        return giftId;
    }
    
    public String getGiftIcon() {
        return giftIcon;
    }
    
    public String getGiftName() {
        return giftName;
    }
    
    public int getIsWeekStarGift() {
        return isWeekStarGift;
    }
    
    public int getIsSuperStarGift() {
        return isSuperStarGift;
    }
    
    public int getGiftCount() {
        return giftCount;
    }
    
    public int getRank() {
        return rank;
    }
    
    public int getGapnum() {
        return gapnum;
    }
}

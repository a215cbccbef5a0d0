/*
 * Holds one ranked user entry of the combined chart, read through plain getters over public
 * fields.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * One row type serves all four lists of SChartList, so it carries every chart's measures at once:
 * cost, pop and num beside both the star and rich icons.
 */
public class ChartVo implements PtcBaseEntity{
    /**
     * rank, level, pop and num are int, while userId, roomId and cost are long, and each getter
     * returns its field unchanged.
     */
    public int rank;
    public long userId;
    public String nickName;
    public String userLogo;
    //主播等级
    public String starIcon;
    public long roomId;
    //富豪等级
    public String richIcon;
    public long cost;
    public int level;
    public int pop;
    public int num;

    public ChartVo() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRank() {
        return rank;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRichIcon() {
        return richIcon;
    }

    public long getCost() {
        return cost;
    }

    public int getLevel() {
        return level;
    }

    public int getPop() {
        return pop;
    }

    public int getNum() {
        return num;
    }
}

/*
 * Wraps the popularity chart response. SPop holds a list of nested PopVO rows, each a ranked user
 * with room, level, star icon, pop count and indexId, read through getters over public fields.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SPop implements PtcBaseEntity{
    /**
     * The getter hands back this list itself rather than a copy, so it is null until assigned and
     * changes made through it show here.
     */
    public List<PopVO> popVO;

    public SPop() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<PopVO> getPopVOList() {
        return popVO;
    }

    /**
     * Static nested, so rows can be created without an enclosing SPop. Unlike ChartVo, it has no
     * rich icon, cost or num, and it adds indexId.
     */
    public static class PopVO implements PtcBaseEntity{
        public int rank;
        public long userId;
        public String nickName;
        public String userLogo;
        public long roomId;
        public int level;
        //主播等级
        public String starIcon;
        public int pop;
        public int indexId;

        public PopVO() {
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

        public long getRoomId() {
            return roomId;
        }

        public int getLevel() {
            return level;
        }

        public String getStarIcon() {
            return starIcon;
        }

        public int getPop() {
            return pop;
        }

        public int getIndexId() {
            return indexId;
        }
    }
}

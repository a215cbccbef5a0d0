/*
 * Wraps the rich chart response. SRich holds a list of nested RichVO rows, each a ranked user with
 * room, level, rich icon, cost and indexId, exposed through getters over public fields.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SRich implements PtcBaseEntity{
    /**
     * The getter returns this same list object, so it reads null until set and any edit to it is
     * seen by every holder.
     */
    public List<RichVO> richVO;

    public SRich() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<RichVO> getRichVOList() {
        return richVO;
    }

    /**
     * Static nested, so no SRich instance is needed to build a row. It has no star icon or pop,
     * and cost is a long, as in ChartVo.
     */
    public static class RichVO implements PtcBaseEntity{
        public int rank;
        public long userId;
        public String nickName;
        public String userLogo;
        public long roomId;
        public int level;
        public String richIcon;
        public long cost;
        public int indexId;

        public RichVO() {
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

        public String getRichIcon() {
            return richIcon;
        }

        public long getCost() {
            return cost;
        }

        public int getIndexId() {
            return indexId;
        }
    }
}

/*
 * Wraps the star chart response. SStar holds a list of nested StarVO rows, each a ranked user with
 * room, level, star icon and pop, read through getters over public fields.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SStar implements PtcBaseEntity{
    /**
     * The getter returns the stored list as is, so it is null until set and changes made through
     * it are shared with this object.
     */
    public List<StarVO> starVO;

    public SStar() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<StarVO> getStarVOList() {
        return starVO;
    }

    /**
     * Static nested row type. Like SongVO, it has no indexId, and unlike ChartVo, it lacks the
     * rich icon, cost and num.
     */
    public static class StarVO implements PtcBaseEntity{
        public long userId;
        public String nickName;
        public String userLogo;
        public String starIcon;
        public int level;
        public long roomId;
        public int rank;
        public int pop;

        public StarVO() {
            // keeps a reference to the hotfix Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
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

        public int getLevel() {
            return level;
        }

        public long getRoomId() {
            return roomId;
        }

        public int getRank() {
            return rank;
        }

        public int getPop() {
            return pop;
        }
    }
}

/*
 * Holds a user-to-star relation record: follow, guard, manager and star-fan flags, total stars
 * sent, VIP level and a nested star-fan level. Every member is a public field with a getter. The
 * flags are ints rather than booleans, so callers interpret the values themselves, and each
 * defaults to 0 when absent.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class UserStarRel implements PtcBaseEntity {
    public int isFollow;
    public int isGuard;
    public int isManager;
    public int isStarFan;
    public int sendTotalStarNum;
    public int vipLevel;
    /**
     * Stays null unless set, so check it before reading its level, activity or icon.
     */
    public StarfanLevel starfanLevel;

    public UserStarRel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsGuard() {
        return isGuard;
    }

    public int getIsManager() {
        return isManager;
    }

    public int getSendTotalStarNum() {
        return sendTotalStarNum;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public StarfanLevel getStarfanLevel() {
        return starfanLevel;
    }

    public int getIsStarFan() {
        return isStarFan;
    }

    /**
     * Non-static inner class, so it can only be created with an enclosing UserStarRel instance.
     */
    public class StarfanLevel implements PtcBaseEntity {
        public int level;
        public int activity;
        public String icon;

        public StarfanLevel() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getLevel() {
            return level;
        }

        public int getActivity() {
            return activity;
        }

        public String getIcon() {
            return icon;
        }
    }
}

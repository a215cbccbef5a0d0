/*
 * Wraps the song chart response. SSong holds a list of nested SongVO rows, each a ranked user with
 * room, level, star icon and num, read through getters over public fields.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SSong implements PtcBaseEntity{
    /**
     * The getter gives back the list itself, not a copy, so it stays null until assigned and edits
     * through it change this object.
     */
    public List<SongVO> songVO;

    public SSong() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<SongVO> getSongVOList() {
        return songVO;
    }

    /**
     * Static nested row type. Unlike PopVO and RichVO, it carries no indexId, and it holds num
     * where those rows hold pop or cost.
     */
    public static class SongVO implements PtcBaseEntity{
        public int rank;
        public long userId;
        public String nickName;
        public String userLogo;
        public String starIcon;
        public long roomId;
        public int num;
        public int level;

        public SongVO() {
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

        public int getNum() {
            return num;
        }

        public int getLevel() {
            return level;
        }
    }
}

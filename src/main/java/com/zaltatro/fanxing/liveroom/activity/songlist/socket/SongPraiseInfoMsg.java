/*
 * Message entity on SocketEntity carrying gift data for a song list. Its content holds a coin
 * total, a user count, a list of avatar strings and the list id.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

import java.util.List;

/**
 * 歌单送礼信息
 */
public class SongPraiseInfoMsg extends SocketEntity {
    public Content content;

    public SongPraiseInfoMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * giftUsers and giftUserLogos are separate fields, so nothing here keeps the count equal to
     * the list size. giftUserLogos stays null until assigned.
     */
    public static class Content implements PtcBaseEntity {
        /** 累计收到赠送数量 **/
        public long totalCoin;
        /** 送花用户数量 **/
        public int giftUsers;
        /** 送花用户头像列表 **/
        public List<String> giftUserLogos;
        /** 歌单ID **/
        public long songSheetId;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

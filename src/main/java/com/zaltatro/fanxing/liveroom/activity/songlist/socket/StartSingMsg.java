/*
 * Message entity on SocketEntity for a song starting, with its payload in content. Content has the
 * same anchor, song and room fields as ReadySingMsg and EndSingMsg, but its time field is
 * startDate.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 唱歌开始
 */
public class StartSingMsg extends SocketEntity {
    public Content content;

    public StartSingMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Strings stay null and numbers stay 0 until assigned, because the constructor only prints the
     * Hack class when SupportConfig.hackEnabled is set.
     */
    public static class Content implements PtcBaseEntity {
        /** 主播 **/
        public long starKugouId;
        /** 歌曲id **/
        public long id;
        /** 歌名 **/
        public String songName;
        /** 歌手名 **/
        public String singerName;
        /** hash **/
        public String hash;
        /** 直播间id **/
        public long roomId;
        /** 开始时间 **/
        public long startDate;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

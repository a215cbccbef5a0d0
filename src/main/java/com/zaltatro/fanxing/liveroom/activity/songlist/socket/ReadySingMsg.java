/*
 * Message entity on SocketEntity for a song about to be sung, with its payload in content. Content
 * has the same anchor, song and room fields as StartSingMsg and EndSingMsg, but its time is
 * previewDate and it adds the integer countDow.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 准备唱歌
 */
public class ReadySingMsg extends SocketEntity {
    public Content content;

    public ReadySingMsg() {
        // The Hack class is printed only when SupportConfig.hackEnabled is true; no field is set
        // here.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The constructor assigns none of these fields, so each number reads 0 and each String reads
     * null until it is filled in.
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
        /** 准备时间 **/
        public long previewDate;
        /** 倒计时 **/
        public int countDow;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

/*
 * Message entity built on SocketEntity for a song that has finished, with its payload in the
 * public content field. Content carries the anchor, song and room ids, the song name, singer name
 * and hash, and a finish time.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 闭麦信息
 */
public class EndSingMsg extends SocketEntity {
    /**
     * Null until something assigns it, because the no-argument constructor never sets it.
     */
    public Content content;

    public EndSingMsg() {
        // The Hack class is printed only when SupportConfig.hackEnabled is true; otherwise the
        // constructor adds nothing to the superclass constructor.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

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
        /** 结束时间 **/
        public long finishDate;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

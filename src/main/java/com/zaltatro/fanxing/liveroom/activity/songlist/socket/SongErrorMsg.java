/*
 * Message entity on SocketEntity about a problem with a song. Its Content carries only three
 * longs, the anchor, song and room ids, with no name, hash or time.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 歌曲异常
 */
public class SongErrorMsg extends SocketEntity {
    public Content content;

    public SongErrorMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * All three ids read as 0 until assigned.
     */
    public static class Content implements PtcBaseEntity {
        /** 主播 **/
        public long starKugouId;
        /** 歌曲id **/
        public long id;
        /** 直播间id **/
        public long roomId;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

/*
 * Message entity on SocketEntity for a change in song-list settings. Content pairs two int fields
 * with two long fields. The constructors set none of them, so any unassigned value reads as 0.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 歌单设置信息变化
 */
public class SongListenerChangeMsg extends SocketEntity {
    public Content content;

    public SongListenerChangeMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Every field is a primitive, so no value in this payload can be null.
     */
    public static class Content implements PtcBaseEntity {
        /** 点歌开关 **/
        public int songSheetIdNum;
        /** 切歌权限开关 **/
        public int subjectIdNum;
        /** 点歌开关 **/
        public long songSheetId;
        /** 切歌权限开关 **/
        public long subjectId;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

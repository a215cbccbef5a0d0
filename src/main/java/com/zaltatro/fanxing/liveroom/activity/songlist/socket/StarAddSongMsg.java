/*
 * Message entity on SocketEntity for songs the anchor adds. Its content holds preId and a list of
 * SongListItem entries in sheets.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

import java.util.List;

/**
 * 主播点歌
 */
public class StarAddSongMsg extends SocketEntity {
    public Content content;

    public StarAddSongMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class Content implements PtcBaseEntity {
        /**
         * Reads 0 when unassigned.
         */
        public long preId;
        /**
         * Null until assigned. Each entry is the same SongListItem type that FansAddSongMsg
         * carries on its own.
         */
        public List<SongListItem> sheets;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}

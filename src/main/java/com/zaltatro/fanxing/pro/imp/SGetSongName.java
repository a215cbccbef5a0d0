package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

/** The song-name answer: for each singer asked about, the song being sung now. */
public class SGetSongName implements PtcBaseEntity {

    private List<Song> songs;

    public List<ISong> getSongs() {
        return songs == null ? null : new ArrayList<ISong>(songs);
    }

    public static class Song implements ISong {
        private int userId;
        private String songName;

        @Override
        public int getUserId() {
            return userId;
        }

        @Override
        public String getSongName() {
            return songName;
        }
    }
}

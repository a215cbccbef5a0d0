package com.zaltatro.framework.database.helper;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.KGSongDao;

/** Song rows looked up for the screens that have only a song's id. */
public class SongDatabaseHelper {

    /** The hash of the song with that id, or null when there is none. */
    public static String getHashById(Context context, long songId) {
        KGSong song = KGSongDao.getKGSongById(songId, null);
        return song != null ? song.getHashValue() : null;
    }
}

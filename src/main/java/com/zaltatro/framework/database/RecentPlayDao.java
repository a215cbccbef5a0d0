package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.RecentPlayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently played songs (table recentplay): one row per library song with its play count
 * and the time it last played, newest first.
 */
public class RecentPlayDao {

    /** Notes that the song played now (the song is stored in the library first). */
    public static synchronized void recordPlay(KGMusic music, long fileId) {
        long musicId = KGMusicDao.save(music);
        // a local song with no hash is stored anew at each play: its file (kept by its path) finds its entry
        List<RecentPlayRecord> existing = query("music_id = ? OR file_id = ?",
                new String[]{String.valueOf(musicId), String.valueOf(fileId)});
        ContentValues values = new ContentValues();
        values.put("file_id", fileId);
        values.put("last_play_time", System.currentTimeMillis());
        if (existing.isEmpty()) {
            values.put("music_id", musicId);
            values.put("play_count", 1);
            MusicDatabaseProvider.insert(MusicDatabaseProvider.RECENT_PLAY, values);
        } else {
            values.put("play_count", existing.get(0).getPlayCount() + 1);
            MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.RECENT_PLAY), values,
                    "music_id = ? OR file_id = ?", new String[]{String.valueOf(musicId), String.valueOf(fileId)});
        }
    }

    public static List<RecentPlayRecord> getRecentPlayRecords() {
        return query(null, null);
    }

    public static List<RecentPlayRecord> getRecentPlays() {
        return getRecentPlayRecords();
    }

    public static List<RecentPlayRecord> queryAll() {
        return getRecentPlayRecords();
    }

    /** The library songs played last, newest first. */
    public static List<KGMusic> getRecentPlayedMusics() {
        List<KGMusic> musics = new ArrayList<KGMusic>();
        for (RecentPlayRecord record : getRecentPlayRecords()) {
            KGMusic music = KGMusicDao.getKGMusicById(record.getMusicId());
            if (music != null) {
                musics.add(music);
            }
        }
        return musics;
    }

    public static int clearAll() {
        return MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.RECENT_PLAY),
                null, null);
    }

    private static List<RecentPlayRecord> query(String selection, String[] args) {
        List<RecentPlayRecord> records = new ArrayList<RecentPlayRecord>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.RECENT_PLAY),
                new String[]{"music_id", "file_id", "play_count", "last_play_time"}, selection, args,
                "last_play_time DESC, _id DESC");
        if (c == null) {
            return records;
        }
        try {
            while (c.moveToNext()) {
                records.add(new RecentPlayRecord(c.getLong(0), c.getLong(1), c.getInt(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return records;
    }
}

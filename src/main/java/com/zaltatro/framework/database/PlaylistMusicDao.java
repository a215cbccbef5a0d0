package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.PlaylistMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of each playlist (table playlistmusic): a row links a playlist's row id to a library
 * song (kgmusic) with the time it was added and its place (weight) in the list.
 */
public class PlaylistMusicDao {

    private static final String[] COLUMNS = {"_id", "playlist_id", "music_id", "music_hash", "add_time", "weight"};

    /**
     * Adds the song to the playlist (the song is stored in the library first); a song that the
     * playlist already holds is not added twice. Gives the playlist row's id.
     */
    public static synchronized long addMusic(int playlistId, KGMusic music, String source) {
        long musicId = KGMusicDao.save(music);
        long existing = getMusicIdInPlaylist(playlistId, music.getHash());
        if (existing > 0) {
            return existing;
        }
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlistId);
        values.put("music_id", musicId);
        values.put("music_hash", music.getHash());
        values.put("add_time", System.currentTimeMillis());
        values.put("weight", getCount(playlistId));
        values.put("source", source);
        return MusicDatabaseProvider.insert(MusicDatabaseProvider.PLAYLIST_MUSIC, values);
    }

    /** The playlist's songs in list order, each with its library song; the source marks where they play from. */
    public static List<PlaylistMusic> getPlaylistMusics(int playlistId, String source) {
        List<PlaylistMusic> rows = query("playlist_id = ?", new String[]{String.valueOf(playlistId)});
        for (PlaylistMusic row : rows) {
            KGMusic music = KGMusicDao.getKGMusicById(row.getMusicId());
            if (music != null) {
                music.setSource(source);
                KGMusicForUI shown = new KGMusicForUI(music);
                shown.setPlaylistMusicId(row.getId());
                shown.setAddTime(row.getAddTime());
                shown.setSortWeight(row.getWeight());
                row.setMusic(shown);
            }
        }
        return rows;
    }

    public static List<PlaylistMusic> queryPlaylistMusics(int playlistId, String source) {
        return getPlaylistMusics(playlistId, source);
    }

    /** The playlist's songs; the flag asks for their library songs too, which every row gets. */
    public static List<PlaylistMusic> getPlaylistMusics(int playlistId, boolean withMusics, String source) {
        return getPlaylistMusics(playlistId, source);
    }

    public static List<PlaylistMusic> queryPlaylistMusics(int playlistId, boolean withMusics, String source) {
        return getPlaylistMusics(playlistId, source);
    }

    public static List<PlaylistMusic> getMusics(int playlistId, boolean withMusics, String source) {
        return getPlaylistMusics(playlistId, source);
    }

    public static int getCount(int playlistId) {
        return count("playlist_id = ?", new String[]{String.valueOf(playlistId)});
    }

    public static int getTotalCount() {
        return count(null, null);
    }

    public static boolean isMusicInPlaylist(long musicId, int playlistId) {
        return count("music_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(musicId), String.valueOf(playlistId)}) > 0;
    }

    /** The playlist row id of the song with that hash in the playlist, or 0. */
    public static long getMusicIdInPlaylist(long playlistId, String hash) {
        List<PlaylistMusic> rows = query("playlist_id = ? AND music_hash = ? COLLATE NOCASE",
                new String[]{String.valueOf(playlistId), String.valueOf(hash)});
        return rows.isEmpty() ? 0 : rows.get(0).getId();
    }

    /** The playlist's row of the song with that hash, or null. */
    public static PlaylistMusic getPlaylistMusic(long playlistId, String hash) {
        List<PlaylistMusic> rows = query("playlist_id = ? AND music_hash = ? COLLATE NOCASE",
                new String[]{String.valueOf(playlistId), String.valueOf(hash)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static long getPlaylistMusicId(long playlistId, String hash) {
        return getMusicIdInPlaylist(playlistId, hash);
    }

    /** The library id of the song with that hash in the playlist, or 0. */
    public static int getMusicIdByHash(int playlistId, String hash) {
        List<PlaylistMusic> rows = query("playlist_id = ? AND music_hash = ? COLLATE NOCASE",
                new String[]{String.valueOf(playlistId), String.valueOf(hash)});
        return rows.isEmpty() ? 0 : (int) rows.get(0).getMusicId();
    }

    /** Of the library ids given, those that the playlist holds. */
    public static List<Long> getExistingMusicIds(List<Long> musicIds, int playlistId) {
        List<Long> existing = new ArrayList<Long>();
        for (Long id : musicIds) {
            if (isMusicInPlaylist(id, playlistId)) {
                existing.add(id);
            }
        }
        return existing;
    }

    /** Takes the songs (by library id) out of the playlist; gives the number of rows deleted. */
    public static int deleteMusics(long playlistId, long[] musicIds) {
        int deleted = 0;
        for (long musicId : musicIds) {
            deleted += MusicDatabaseProvider.resolver().delete(
                    MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST_MUSIC),
                    "playlist_id = ? AND music_id = ?", new String[]{String.valueOf(playlistId), String.valueOf(musicId)});
        }
        return deleted;
    }

    /** Puts the playlist's rows (by row id) in that order. */
    public static void updateWeights(int playlistId, List<Long> rowIds) {
        for (int i = 0; i < rowIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("weight", i);
            MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST_MUSIC),
                    values, "_id = ? AND playlist_id = ?",
                    new String[]{String.valueOf(rowIds.get(i)), String.valueOf(playlistId)});
        }
    }

    static int deleteAll(int playlistId) {
        return MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST_MUSIC),
                "playlist_id = ?", new String[]{String.valueOf(playlistId)});
    }

    private static int count(String selection, String[] args) {
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST_MUSIC),
                new String[]{"_id"}, selection, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static List<PlaylistMusic> query(String selection, String[] args) {
        List<PlaylistMusic> rows = new ArrayList<PlaylistMusic>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST_MUSIC),
                COLUMNS, selection, args, "weight, _id");
        if (c == null) {
            return rows;
        }
        try {
            while (c.moveToNext()) {
                PlaylistMusic row = new PlaylistMusic();
                row.setId(c.getLong(0));
                row.setPlaylistId(c.getInt(1));
                row.setMusicId(c.getLong(2));
                row.setMusicHash(c.getString(3));
                row.setAddTime(c.getLong(4));
                row.setWeight(c.getInt(5));
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }
}

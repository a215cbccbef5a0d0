package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.KGMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library songs (table kgmusic), one row per song hash: what playlists and the recently
 * played list point at.
 */
public class KGMusicDao {

    private static final String[] COLUMNS = {"_id", "hash", "songname", "singername", "displayname", "filesize",
            "duration", "mvhash", "songid", "albumid", "source"};

    /** Stores the song (or finds the row of its hash) and gives the row id. */
    public static synchronized long save(KGMusic music) {
        KGMusic existing = getKGMusicByMusicHash(music.getHash());
        if (existing != null) {
            music.setId(existing.getId());
            return existing.getId();
        }
        ContentValues values = new ContentValues();
        values.put("hash", music.getHash());
        values.put("songname", music.getSongName());
        values.put("singername", music.getSingerName());
        values.put("displayname", music.getDisplayName());
        values.put("filesize", music.getFileSize());
        values.put("duration", music.getDuration());
        values.put("mvhash", music.getMvHash());
        values.put("songid", music.getSongId());
        values.put("albumid", music.getAlbumId());
        values.put("source", music.getSource());
        long id = MusicDatabaseProvider.insert(MusicDatabaseProvider.KGMUSIC, values);
        music.setId(id);
        return id;
    }

    public static KGMusic getKGMusicById(long id) {
        List<KGMusic> found = query("_id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The songs of those ids by their id (ids without a row are left out). */
    public static Map<Long, KGMusic> getKGMusicByIds(long[] ids) {
        Map<Long, KGMusic> musics = new HashMap<Long, KGMusic>();
        for (long id : ids) {
            KGMusic music = getKGMusicById(id);
            if (music != null) {
                musics.put(id, music);
            }
        }
        return musics;
    }

    public static KGMusic getKGMusicByMusicHash(String hash) {
        if (hash == null) {
            return null;
        }
        List<KGMusic> found = query("hash = ? COLLATE NOCASE", new String[]{hash});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Escapes the LIKE wildcards and quotes of a value for the given SQL that builds its own LIKE text. */
    public static String sqliteEscape(String value) {
        return value.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
                .replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
    }

    private static List<KGMusic> query(String selection, String[] args) {
        List<KGMusic> musics = new ArrayList<KGMusic>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGMUSIC),
                COLUMNS, selection, args, "_id");
        if (c == null) {
            return musics;
        }
        try {
            while (c.moveToNext()) {
                KGMusic music = new KGMusic();
                music.setId(c.getLong(0));
                music.setHash(c.getString(1));
                music.setSongName(c.getString(2));
                music.setSingerName(c.getString(3));
                music.setDisplayName(c.getString(4));
                music.setFileSize(c.getLong(5));
                music.setDuration(c.getLong(6));
                music.setMvHash(c.getString(7));
                music.setSongId(c.getLong(8));
                music.setAlbumId(c.getString(9));
                music.setSource(c.getString(10));
                musics.add(music);
            }
        } finally {
            c.close();
        }
        return musics;
    }
}

package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.FolderInfo2;

/**
 * The albums that local songs were matched with (table album): the album's id, its singer, its
 * picture and how many local songs it has.
 */
public class AlbumDao {

    private static final String[] COLUMNS = {"album_id", "artist", "image_url", "local_count"};

    /** The album with that id, or null when none was stored. */
    public static FolderInfo2 getAlbum(int albumId) {
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.ALBUM),
                COLUMNS, "album_id = ?", new String[]{String.valueOf(albumId)}, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            FolderInfo2 album = new FolderInfo2();
            album.setAlbumId(c.getInt(0));
            album.setSingerName(c.getString(1));
            album.setImageUrl(c.getString(2));
            album.setSongCount(c.getInt(3));
            return album;
        } finally {
            c.close();
        }
    }

    public static long insertAlbum(FolderInfo2 album) {
        ContentValues values = new ContentValues();
        values.put("album_id", album.getAlbumId());
        values.put("artist", album.getSingerName());
        values.put("image_url", album.getImageUrl());
        return MusicDatabaseProvider.insert(MusicDatabaseProvider.ALBUM, values);
    }

    public static int updateLocalAudioCount(int count, int albumId) {
        ContentValues values = new ContentValues();
        values.put("local_count", count);
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.ALBUM),
                values, "album_id = ?", new String[]{String.valueOf(albumId)});
    }
}

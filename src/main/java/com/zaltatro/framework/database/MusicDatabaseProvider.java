package com.zaltatro.framework.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.database.BaseDatabaseProvider;
import com.zaltatro.common.database.ProviderContract;

/**
 * The music core's tables behind the app's database provider: the library songs (kgmusic), the
 * playlists and their songs, the local songs (kgsongs), the recently played list and the albums
 * that local songs were matched with (album), the radio channels seen and played (radiochannel). A table is
 * reached at {@code content://<authority>/<table>}.
 */
public class MusicDatabaseProvider extends BaseDatabaseProvider {

    static final String KGMUSIC = "kgmusic";
    static final String PLAYLIST = "playlist";
    static final String PLAYLIST_MUSIC = "playlistmusic";
    static final String KGSONGS = "kgsongs";
    static final String RECENT_PLAY = "recentplay";
    static final String FOLDER = "folder";
    static final String SUBSCRIPTION = "subscription";
    static final String ALBUM = "album";
    static final String RADIO_CHANNEL = "radiochannel";

    private static final String[] TABLES = {KGMUSIC, PLAYLIST, PLAYLIST_MUSIC, KGSONGS, RECENT_PLAY, FOLDER, SUBSCRIPTION, ALBUM, RADIO_CHANNEL};

    private static final String[] CREATE = {
        "CREATE TABLE kgmusic (_id INTEGER PRIMARY KEY AUTOINCREMENT, hash TEXT UNIQUE, songname TEXT,"
                + " singername TEXT, displayname TEXT, filesize INTEGER, duration INTEGER, mvhash TEXT,"
                + " songid INTEGER, albumid TEXT, source TEXT)",
        "CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER,"
                + " listid INTEGER, list_user_id INTEGER, list_user_name TEXT, create_list_id INTEGER,"
                + " intro TEXT, tags TEXT, icon TEXT, version INTEGER, fav_version INTEGER,"
                + " offline_state INTEGER DEFAULT 0, sort_type INTEGER DEFAULT 0, play_mode INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT 0, create_time INTEGER, modify_time INTEGER)",
        "CREATE TABLE playlistmusic (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " music_id INTEGER, music_hash TEXT, add_time INTEGER, weight INTEGER, source TEXT)",
        "CREATE TABLE kgsongs (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id INTEGER UNIQUE, hash TEXT,"
                + " displayname TEXT, singername TEXT, songname TEXT, albumname TEXT, album_id INTEGER DEFAULT 0,"
                + " album_match_time INTEGER DEFAULT 0, file_path TEXT, duration INTEGER, mvhash TEXT,"
                + " add_time INTEGER, play_count INTEGER DEFAULT 0, weight INTEGER DEFAULT 0,"
                + " is_user_add INTEGER DEFAULT 1)",
        "CREATE TABLE recentplay (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_id INTEGER UNIQUE,"
                + " file_id INTEGER, play_count INTEGER DEFAULT 0, last_play_time INTEGER)",
        "CREATE TABLE folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, song_count INTEGER)",
        "CREATE TABLE subscription (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, sub_id INTEGER,"
                + " type INTEGER, name TEXT, list_image_url TEXT, detail_image_url TEXT, add_time INTEGER)",
        "CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER UNIQUE, artist TEXT,"
                + " image_url TEXT, local_count INTEGER DEFAULT 0)",
        "CREATE TABLE radiochannel (_id INTEGER PRIMARY KEY AUTOINCREMENT, fm_id INTEGER, fm_type INTEGER,"
                + " latest INTEGER DEFAULT 0, play_time INTEGER DEFAULT 0, data BLOB, UNIQUE (fm_id, fm_type))"
    };

    private static final int VERSION = 4;

    private SQLiteOpenHelper helper;

    static Uri uri(String table) {
        return Uri.withAppendedPath(ProviderContract.ROOT_URI, table);
    }

    static ContentResolver resolver() {
        return KGCommonApplication.getContext().getContentResolver();
    }

    /** Inserts the row and gives its id (-1 when the insert failed). */
    static long insert(String table, ContentValues values) {
        Uri row = resolver().insert(uri(table), values);
        return row == null ? -1 : ContentUris.parseId(row);
    }

    @Override
    public boolean initialize(final Context context) {
        helper = new SQLiteOpenHelper(context, "music.db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
                // the built-in favourites, the first playlist (signed out, LocalPlaylistHelper reads id 1)
                ContentValues favourites = new ContentValues();
                favourites.put("name", context.getString(com.zaltatro.android.R.string.my_favorite));
                favourites.put("type", 0);
                favourites.put("create_time", System.currentTimeMillis());
                db.insert(PLAYLIST, null, favourites);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
                onCreate(db);
            }
        };
        return true;
    }

    @Override
    public SQLiteOpenHelper getDbHelper() {
        return helper;
    }

    private static String table(Uri uri) {
        if (ProviderContract.AUTHORITY.equals(uri.getAuthority()) && uri.getPathSegments().size() == 1) {
            String table = uri.getPathSegments().get(0);
            for (String known : TABLES) {
                if (known.equals(table)) {
                    return table;
                }
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.zaltatro." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }
}

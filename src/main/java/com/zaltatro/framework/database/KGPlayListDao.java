package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists (table playlist): type 1 a list the user made, type 2 a list saved from
 * the server or another user (the favourites list among them); each with its cloud list id, owner,
 * versions, offline state and sort order.
 */
public class KGPlayListDao {

    private static final String[] COLUMNS = {"_id", "name", "type", "listid", "list_user_id", "list_user_name",
            "create_list_id", "intro", "tags", "icon", "version", "fav_version", "offline_state", "status",
            "create_time", "modify_time"};

    /** Stores a new playlist and gives its row id (also set on the playlist). */
    public static long addPlaylist(Playlist playlist) {
        ContentValues values = values(playlist);
        values.put("create_time", System.currentTimeMillis());
        long id = MusicDatabaseProvider.insert(MusicDatabaseProvider.PLAYLIST, values);
        playlist.setId((int) id);
        return id;
    }

    /** Writes the playlist's fields to its row; gives the number of rows changed. */
    public static int updatePlaylist(Playlist playlist) {
        return update(playlist.getId(), values(playlist));
    }

    public static int deletePlaylist(int id) {
        PlaylistMusicDao.deleteAll(id);
        return MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                "_id = ?", new String[]{String.valueOf(id)});
    }

    public static Playlist getPlaylist(int id) {
        return first("_id = ?", new String[]{String.valueOf(id)});
    }

    public static Playlist getPlaylistById(int id) {
        return getPlaylist(id);
    }

    public static Playlist getPlaylistById(long id) {
        return getPlaylist((int) id);
    }

    public static List<Playlist> getAllPlaylists() {
        return query(null, null, "_id");
    }

    /**
     * The playlists of the account mode that the callers give (1: the lists kept on the phone, read
     * while signed out; 2: the signed-in user's cloud lists, which have a cloud list id), oldest
     * first when ascending, newest first otherwise.
     */
    public static ArrayList<Playlist> getPlaylistsByType(int mode, boolean ascending) {
        return query(mode == 2 ? "listid > 0" : "listid = 0 OR listid IS NULL", null, ascending ? "_id ASC" : "_id DESC");
    }

    public static ArrayList<Playlist> getPlaylists(int type, boolean ascending) {
        return getPlaylistsByType(type, ascending);
    }

    public static Playlist getPlaylistByName(String name, int type) {
        return first("name = ? AND type = ?", new String[]{name, String.valueOf(type)});
    }

    public static boolean hasPlaylist(String name, int type) {
        return getPlaylistByName(name, type) != null;
    }

    public static boolean isPlaylistNameExists(String name, int type) {
        return hasPlaylist(name, type);
    }

    /** The row id of the list that the user made as that list id, or 0. */
    public static int getPlaylistId(int listUserId, int createListId) {
        Playlist p = first("list_user_id = ? AND create_list_id = ?",
                new String[]{String.valueOf(listUserId), String.valueOf(createListId)});
        return p == null ? 0 : p.getId();
    }

    public static int getRowIdByListId(int listId, int type) {
        Playlist p = first("listid = ? AND type = ?", new String[]{String.valueOf(listId), String.valueOf(type)});
        return p == null ? 0 : p.getId();
    }

    public static int getRowIdByUserList(int listUserId, int listId) {
        Playlist p = first("list_user_id = ? AND listid = ?",
                new String[]{String.valueOf(listUserId), String.valueOf(listId)});
        return p == null ? 0 : p.getId();
    }

    public static int getSongCount(long id) {
        return PlaylistMusicDao.getCount((int) id);
    }

    public static int setOfflineState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("offline_state", state);
        return update(id, values);
    }

    public static int updateOfflineState(int id, int state) {
        return setOfflineState(id, state);
    }

    public static int updateIconUrl(int id, String iconUrl) {
        ContentValues values = new ContentValues();
        values.put("icon", iconUrl);
        return update(id, values);
    }

    /** Sets the icon of the playlist with that list id. */
    public static int updatePlaylistIcon(int listId, String icon) {
        ContentValues values = new ContentValues();
        values.put("icon", icon);
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                values, "listid = ?", new String[]{String.valueOf(listId)});
    }

    public static int updateVersions(int id, int version, int favVersion) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("fav_version", favVersion);
        return update(id, values);
    }

    public static int setSortType(int id, int sortType) {
        ContentValues values = new ContentValues();
        values.put("sort_type", sortType);
        return update(id, values);
    }

    public static int updateSortType(int id, int sortType) {
        return setSortType(id, sortType);
    }

    public static int getSortType(int id) {
        return intColumn(id, "sort_type");
    }

    public static int getPlayMode(int id) {
        return intColumn(id, "play_mode");
    }

    private static int intColumn(int id, String column) {
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                new String[]{column}, "_id = ?", new String[]{String.valueOf(id)}, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(Playlist p) {
        ContentValues values = new ContentValues();
        values.put("name", p.getName());
        values.put("type", p.getType());
        values.put("listid", p.getListId());
        values.put("list_user_id", p.getListUserId());
        values.put("list_user_name", p.getListUserName());
        values.put("create_list_id", p.getOwnerListId());
        values.put("intro", p.getIntro());
        values.put("tags", p.getTags());
        values.put("icon", p.getImageUrl(-1));
        values.put("version", p.getVersion());
        values.put("fav_version", p.getFavVersion());
        values.put("offline_state", p.getOfflineState());
        values.put("status", p.getStatus());
        values.put("modify_time", System.currentTimeMillis());
        return values;
    }

    private static int update(int id, ContentValues values) {
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static Playlist first(String selection, String[] args) {
        List<Playlist> found = query(selection, args, "_id");
        return found.isEmpty() ? null : found.get(0);
    }

    private static ArrayList<Playlist> query(String selection, String[] args, String order) {
        ArrayList<Playlist> lists = new ArrayList<Playlist>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                COLUMNS, selection, args, order);
        if (c == null) {
            return lists;
        }
        try {
            while (c.moveToNext()) {
                Playlist p = new Playlist();
                p.setId(c.getInt(0));
                p.setName(c.getString(1));
                p.setType(c.getInt(2));
                p.setListId(c.getInt(3));
                p.setOwnerId(c.getInt(4));
                p.setOwnerName(c.getString(5));
                p.setOwnerListId(c.getInt(6));
                // A list made in the app has no intro: it reads as empty text, which the pages show as HTML.
                p.setIntro(c.isNull(7) ? "" : c.getString(7));
                p.setTags(c.getString(8));
                p.setIcon(c.getString(9));
                p.setVersion(c.getInt(10));
                p.setFavVersion(c.getInt(11));
                p.setOfflineState(c.getInt(12));
                p.setStatus(c.getInt(13));
                p.setCreateTime(c.getLong(14));
                p.setModifyTime(c.getLong(15));
                p.setSongCount(PlaylistMusicDao.getCount(p.getId()));
                lists.add(p);
            }
        } finally {
            c.close();
        }
        return lists;
    }

    public static Playlist getPlaylist(long id) {
        return getPlaylist((int) id);
    }

    public static int updateOfflineState(long id, int state) {
        return updateOfflineState((int) id, state);
    }

    public static int updateSortType(long id, int sortType) {
        return updateSortType((int) id, sortType);
    }

    /** Sets the playlist's sync status (2: to be loaded again from the cloud). */
    public static int updateStatus(int status, int type, int id) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                values, "_id = ? AND type = ?", new String[]{String.valueOf(id), String.valueOf(type)});
    }

    /** Sets the cover picture of the playlists kept of that cloud list. */
    public static int updatePicUrl(int listId, String url) {
        ContentValues values = new ContentValues();
        values.put("icon", url);
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.PLAYLIST),
                values, "listid = ?", new String[]{String.valueOf(listId)});
    }
}

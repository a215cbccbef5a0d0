package com.zaltatro.framework.database;

import android.content.ContentValues;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import android.database.Cursor;

import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The songs on this device (table kgsongs), one row per local file: name, singer, album, folder
 * path, when it was added, play count, its place in the user's own order (weight) and whether
 * the user added it by hand.
 */
public class LocalMusicDao {

    private static final String[] COLUMNS = {"_id", "file_id", "hash", "displayname", "singername", "songname",
            "albumname", "album_id", "file_path", "duration", "mvhash", "add_time", "play_count", "weight", "album_match_time"};

    /** Stores the local song (its file id is its key) and gives the row id. */
    public static synchronized long save(LocalMusic music) {
        ContentValues values = new ContentValues();
        values.put("file_id", music.getFileId());
        values.put("hash", music.getHash());
        values.put("displayname", music.getDisplayName());
        values.put("singername", music.getSingerName());
        values.put("songname", music.getSongName());
        values.put("albumname", music.getAlbum());
        values.put("album_id", music.getAlbumId());
        values.put("file_path", music.getFilePath());
        values.put("duration", music.getDuration());
        values.put("mvhash", music.getMvHash());
        values.put("add_time", music.getAddTime() > 0 ? music.getAddTime() : System.currentTimeMillis());
        long id = MusicDatabaseProvider.insert(MusicDatabaseProvider.KGSONGS, values);
        music.setKgSongId(id);
        return id;
    }

    public static ArrayList<LocalMusic> getAudioFromKGSongsSortedByTime() {
        return query(null, null, "add_time DESC, _id DESC");
    }

    public static ArrayList<LocalMusic> getAudioFromKGSongsSortedByFileName() {
        return query(null, null, "displayname COLLATE NOCASE");
    }

    public static ArrayList<LocalMusic> getAudioFromKGSongsSortedByPlayCount() {
        return query(null, null, "play_count DESC, displayname COLLATE NOCASE");
    }

    /** In the user's own order (weight); songs never ordered come last, newest first. */
    public static ArrayList<LocalMusic> getAudioFromKGSongsSortedByWeight() {
        return query(null, null, "weight = 0, weight, add_time DESC");
    }

    public static ArrayList<LocalMusic> getLocalMusicWithFile() {
        return getAudioFromKGSongsSortedByTime();
    }

    public static ArrayList<LocalMusic> getUserAddAudioFromKGSongsSortedByTime() {
        return query("is_user_add = 1", null, "add_time DESC, _id DESC");
    }

    public static SongListData getUserAddAudioFromKGSongsSortedByFileName() {
        return SongListData.byLetter(query("is_user_add = 1", null, "displayname COLLATE NOCASE"));
    }

    public static LocalMusic getLocalMusicByFileId(long fileId) {
        ArrayList<LocalMusic> found = query("file_id = ?", new String[]{String.valueOf(fileId)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The local song of that row id (its kgsongs id), or null. */
    public static LocalMusic getLocalMusicById(long kgSongId) {
        ArrayList<LocalMusic> found = query("_id = ?", new String[]{String.valueOf(kgSongId)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static LocalMusic getLocalMusicByFileIdWithoutFile(long fileId) {
        return getLocalMusicByFileId(fileId);
    }

    /** The singer's songs (null: songs with no singer); sort type 1 by name, else newest first. */
    public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByArtist(String singer, int sortType, boolean exact) {
        if (singer == null) {
            return query("singername IS NULL OR singername = ''", null, order(sortType));
        }
        if (exact) {
            return query("singername = ?", new String[]{singer}, order(sortType));
        }
        return query("singername LIKE ?", new String[]{"%" + singer + "%"}, order(sortType));
    }

    public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByAlbum(String albumId, int sortType) {
        return query("album_id = ?", new String[]{albumId}, order(sortType));
    }

    /** The songs whose file lies directly in the folder. */
    public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByFolder(String folder, int sortType) {
        String dir = folder.endsWith("/") ? folder : folder + "/";
        ArrayList<LocalMusic> inFolder = new ArrayList<LocalMusic>();
        for (LocalMusic music : query("file_path LIKE ?", new String[]{dir + "%"}, order(sortType))) {
            if (music.getFilePath().indexOf('/', dir.length()) < 0) {
                inFolder.add(music);
            }
        }
        return inFolder;
    }

    public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByFile(String filePath) {
        return query("file_path = ?", new String[]{filePath}, null);
    }

    /** Groups the local songs are shown in: 1 by singer, 2 by folder, 3 by album. */
    public static final int CLASS_SINGER = 1;
    public static final int CLASS_FOLDER = 2;
    public static final int CLASS_ALBUM = 3;

    /**
     * The local songs grouped by singer, folder or album (by album id, named after its songs'
     * album), each group with its song count, in the order of the groups' keys.
     */
    public static ArrayList<FolderInfo2> getClassificationListFromKGSongsBySortType(int classType, int sortType) {
        Map<String, FolderInfo2> groups = new TreeMap<String, FolderInfo2>(String.CASE_INSENSITIVE_ORDER);
        for (LocalMusic music : query(null, null, null)) {
            String key;
            String name;
            if (classType == CLASS_FOLDER) {
                String path = music.getFilePath() == null ? "" : music.getFilePath();
                key = path.substring(0, Math.max(0, path.lastIndexOf('/')));
                name = key.substring(key.lastIndexOf('/') + 1);
            } else if (classType == CLASS_ALBUM) {
                // by the album id that the album's page and play take (ids 0 and -1, songs not matched, one group)
                music.setAlbumId(Math.max(0, music.getAlbumId()));
                key = String.valueOf(music.getAlbumId());
                name = music.getAlbum() == null ? "" : music.getAlbum();
            } else {
                key = music.getSingerName() == null ? "" : music.getSingerName();
                name = key;
            }
            FolderInfo2 group = groups.get(key);
            if (group == null) {
                group = new FolderInfo2();
                group.setType(classType);
                group.setName(name);
                group.setPath(key);
                group.setSingerName(music.getSingerName());
                group.setAlbumId(music.getAlbumId());
                groups.put(key, group);
            } else if (group.getName().isEmpty()) {
                group.setName(name);
            }
            group.setSongCount(group.getSongCount() + 1);
        }
        return new ArrayList<FolderInfo2>(groups.values());
    }

    public static int getMaxMusicWeight() {
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                new String[]{"MAX(weight)"}, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Stores the user's own order: the songs get weights 1, 2, … in the order given. */
    public static void saveFromKGSongsSortedByWeight(ArrayList<LocalMusic> ordered) {
        for (int i = 0; i < ordered.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("weight", i + 1);
            updateByFileId(ordered.get(i).getFileId(), values);
            ordered.get(i).setMusicWeight(i + 1);
        }
    }

    public static void updateIsUserAdd(ArrayList<LocalMusic> musics, boolean userAdd) {
        for (LocalMusic music : musics) {
            ContentValues values = new ContentValues();
            values.put("is_user_add", userAdd ? 1 : 0);
            updateByFileId(music.getFileId(), values);
        }
    }

    /** Puts every song back in the user's lists (the scan then takes out those of unselected folders). */
    public static int resetIsUserAdd() {
        ContentValues values = new ContentValues();
        values.put("is_user_add", 1);
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                values, null, null);
    }

    /** A song matched with the server takes the server's singer and song names. */
    public static int updateMatchedNames(long fileId, String singer, String song) {
        ContentValues values = new ContentValues();
        values.put("singername", singer);
        values.put("songname", song);
        values.put("displayname", android.text.TextUtils.isEmpty(singer) ? song : singer + " - " + song);
        return updateByFileId(fileId, values);
    }

    /**
     * Sets the album id of the songs of that name (song name, or display name for a song without
     * one): the album matching sends songs by these names.
     */
    public static int updateMusicAlbumId(String name, int albumId) {
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        return updateByName(name, values);
    }

    /** When the songs of that name were last matched with an album (ms). */
    public static int updateMusicAlbumMatchTime(String name, long time) {
        ContentValues values = new ContentValues();
        values.put("album_match_time", time);
        return updateByName(name, values);
    }

    private static int updateByName(String name, ContentValues values) {
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                values, "songname = ? OR displayname = ?", new String[]{name, name});
    }

    /** The singer of a local song of that album, or null. */
    public static String getArtistNameByAlbumId(int albumId) {
        ArrayList<LocalMusic> songs = query("album_id = ?", new String[]{String.valueOf(albumId)}, null);
        return songs.isEmpty() ? null : songs.get(0).getSingerName();
    }

    /** How many local songs have that album id. */
    public static int queryLocalAudiosCountFromKGSongByAlbum(String albumId) {
        return query("album_id = ?", new String[]{albumId}, null).size();
    }

    public static int deleteLocalMusic(LocalMusic music) {
        return deleteLocalMusic(new LocalMusic[]{music});
    }

    /** Takes the songs out of the library (their files stay); gives the number of rows deleted. */
    public static int deleteLocalMusic(LocalMusic[] musics) {
        int deleted = 0;
        for (LocalMusic music : musics) {
            deleted += MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                    "file_id = ?", new String[]{String.valueOf(music.getFileId())});
        }
        return deleted;
    }

    /** Takes the songs of those files out of the library (the PC transfer's delete); gives the rows deleted. */
    public static int deleteLocalMusicByFileIds(long[] fileIds) {
        int deleted = 0;
        for (long fileId : fileIds) {
            deleted += MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                    "file_id = ?", new String[]{String.valueOf(fileId)});
        }
        return deleted;
    }

    private static String order(int sortType) {
        return sortType == 1 ? "displayname COLLATE NOCASE" : "add_time DESC, _id DESC";
    }

    private static int updateByFileId(long fileId, ContentValues values) {
        return MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                values, "file_id = ?", new String[]{String.valueOf(fileId)});
    }

    private static ArrayList<LocalMusic> query(String selection, String[] args, String order) {
        ArrayList<LocalMusic> musics = new ArrayList<LocalMusic>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.KGSONGS),
                COLUMNS, selection, args, order);
        if (c == null) {
            return musics;
        }
        try {
            while (c.moveToNext()) {
                LocalMusic m = new LocalMusic();
                m.setKgSongId(c.getLong(0));
                m.setFileId(c.getLong(1));
                m.setHash(c.getString(2));
                m.setDisplayName(c.getString(3));
                m.setSingerName(c.getString(4));
                m.setSongName(c.getString(5));
                m.setAlbum(c.getString(6));
                m.setAlbumId(c.getInt(7));
                m.setFilePath(c.getString(8));
                m.setDuration(c.getLong(9));
                m.setMvHash(c.getString(10));
                m.setAddTime(c.getLong(11));
                m.setPlayCount(c.getInt(12));
                m.setMusicWeight(c.getInt(13));
                m.setAlbumMatchTime(c.getLong(14));
                // the song's file row (the lists show and play the song through it)
                KGFile file = KGFileDao.getFileById(m.getFileId());
                m.setKGFile(file != null ? file : m.getFileInfo());
                if (m.getKGFile() != null && m.getKGFile().getDisplayName() == null) {
                    m.getKGFile().setDisplayName(m.getDisplayName());
                }
                if (m.getKGFile() != null && m.getKGFile().getSongName() == null) {
                    m.getKGFile().setSongName(m.getSongName()).setSingerName(m.getSingerName());
                }
                m.setKGSong(songOf(m));
                musics.add(m);
            }
        } finally {
            c.close();
        }
        return musics;
    }

    /** The local song as a song of the phone (type 0), as the lists' rows and the player read it. */
    private static KGSong songOf(LocalMusic m) {
        KGSong song = new KGSong("");
        song.setHashValue(m.getHash());
        song.setDisplayName(m.getDisplayName());
        song.setSingerName(m.getSingerName());
        song.setSongName(m.getSongName());
        song.setFilePath(m.getFilePath());
        String path = m.getFilePath();
        song.setExtName(path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.') + 1) : "");
        return song;
    }

    /**
     * The songs on the phone whose name, singer or title holds the word, as songs of type 0 (on
     * the phone) for the search list; only those under the folder when one is given, and none
     * whose path starts with the filter when one is given.
     */
    public static ArrayList<KGSong> searchAudioFromKGSongs(String keyword, String folder, String filter) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        if (keyword == null || keyword.trim().length() == 0) {
            return songs;
        }
        String like = "%" + keyword.trim() + "%";
        for (LocalMusic music : query("displayname LIKE ? OR singername LIKE ? OR songname LIKE ?",
                new String[]{like, like, like}, "displayname")) {
            String path = music.getFilePath() == null ? "" : music.getFilePath();
            if ((folder != null && folder.length() > 0 && !path.startsWith(folder))
                    || (filter != null && filter.length() > 0 && path.startsWith(filter))) {
                continue;
            }
            KGSong song = new KGSong("/搜索/本地");
            song.setFileId(music.getFileId());
            song.setHashValue(music.getHash());
            song.setDisplayName(music.getDisplayName());
            song.setSingerName(music.getSingerName());
            song.setFilePath(path);
            song.setSongType(0);
            songs.add(song);
        }
        return songs;
    }
}

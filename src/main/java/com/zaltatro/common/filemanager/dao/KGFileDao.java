package com.zaltatro.common.filemanager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The files that the file service has downloaded or is downloading, in SQLite: one row per file
 * key, with where the file is, what it holds and how far its download got.
 */
public class KGFileDao {

    private static final String DB_NAME = "kgfile.db";
    private static final int DB_VERSION = 2;
    static final String TABLE = "kgfile";

    private static final String[] COLUMNS = {
            "file_id", "file_key", "hash", "music_hash", "url", "path", "name", "ext", "size",
            "downloaded", "state", "song_name", "singer_name", "duration", "quality_type", "mime_type",
            "holder", "added_time", "display_name"};

    private static final TableDatabase DB = new TableDatabase(DB_NAME, DB_VERSION, TABLE,
            "CREATE TABLE " + TABLE + " ("
                    + "file_id INTEGER PRIMARY KEY AUTOINCREMENT, file_key TEXT UNIQUE, hash TEXT,"
                    + " music_hash TEXT, url TEXT, path TEXT, name TEXT, ext TEXT, size INTEGER,"
                    + " downloaded INTEGER, state TEXT, song_name TEXT, singer_name TEXT,"
                    + " duration INTEGER, quality_type INTEGER, mime_type TEXT, holder INTEGER,"
                    + " added_time INTEGER, display_name TEXT)",
            "CREATE INDEX kgfile_path ON " + TABLE + " (path)");

    private KGFileDao() {
    }

    /**
     * Stores the file under its key with the download's state and size, and gives back its file id
     * (the one it had when the key was stored before). The file takes that id.
     */
    public static synchronized long save(String fileKey, KGFile file, int holder, DownloadState state, long downloaded) {
        SQLiteDatabase db = DB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_key", fileKey);
        values.put("hash", file.getFileHash());
        values.put("music_hash", file.getMusicHash());
        values.put("url", file.getUrl());
        values.put("path", file.getFilePath());
        values.put("name", file.getFileName());
        values.put("ext", file.getExtension());
        values.put("size", file.getFileSize());
        values.put("downloaded", downloaded);
        values.put("state", state.name());
        values.put("song_name", file.getSongName());
        values.put("singer_name", file.getSingerName());
        values.put("display_name", file.getDisplayName());
        values.put("duration", file.getDuration());
        values.put("quality_type", file.getQualityType());
        values.put("mime_type", file.getMimeType());
        values.put("holder", holder);
        long id = idOfKey(db, fileKey);
        if (id > 0) {
            db.update(TABLE, values, "file_id = ?", new String[]{String.valueOf(id)});
        } else {
            values.put("added_time", System.currentTimeMillis());
            id = db.insert(TABLE, null, values);
        }
        file.setFileId(id);
        return id;
    }

    private static long idOfKey(SQLiteDatabase db, String fileKey) {
        Cursor c = db.query(TABLE, new String[]{"file_id"}, "file_key = ?", new String[]{fileKey}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    public static KGFile getFileById(long fileId) {
        return first("file_id = ?", String.valueOf(fileId));
    }

    public static KGFile getFileByKey(String fileKey) {
        return fileKey == null ? null : first("file_key = ?", fileKey);
    }

    public static KGFile getFileByPath(String path) {
        return path == null ? null : first("path = ?", path);
    }

    public static KGFile getFileByUrl(String url) {
        return url == null ? null : first("url = ?", url);
    }

    public static KGFile getFileByHash(String hash) {
        return hash == null ? null : first("hash = ?", hash);
    }

    public static List<KGFile> getFilesByPath(String path) {
        return files(query("path = ?", path));
    }

    /** The files kept under the folder (and its subfolders). */
    public static List<KGFile> getFilesUnder(String dir) {
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        return files(query("substr(path, 1, length(?)) = ?", prefix, prefix));
    }

    public static List<KGFile> getFilesByIds(long... fileIds) {
        List<KGFile> result = new ArrayList<KGFile>();
        for (long id : fileIds) {
            KGFile f = getFileById(id);
            if (f != null) {
                result.add(f);
            }
        }
        return result;
    }

    /** The download records of a holder's files, or of every file for holder 0. */
    public static List<KGFileDownloadInfo> getDownloadInfos(int holder) {
        Cursor c = holder == 0 ? query(null) : query("holder = ?", String.valueOf(holder));
        List<KGFileDownloadInfo> result = new ArrayList<KGFileDownloadInfo>();
        try {
            while (c.moveToNext()) {
                result.add(downloadInfo(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public static KGFileDownloadInfo getDownloadInfo(String fileKey) {
        if (fileKey == null) {
            return null;
        }
        Cursor c = query("file_key = ?", fileKey);
        try {
            return c.moveToFirst() ? downloadInfo(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The holders that the file with that id is kept for: the holder it was downloaded for (a
     * file is stored once, under one holder). Empty when the file is not in the table.
     */
    public static List<FileHolder> getFileHolders(long fileId) {
        List<FileHolder> result = new ArrayList<FileHolder>();
        Cursor c = DB.getReadableDatabase().query(TABLE, new String[]{"holder"}, "file_id = ?",
                new String[]{String.valueOf(fileId)}, null, null, null);
        try {
            while (c.moveToNext()) {
                result.add(holderOf(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static FileHolder holderOf(int id) {
        for (FileHolderTypes type : FileHolderTypes.values()) {
            if (type.getId() == id) {
                return type.newHolder();
            }
        }
        return new FileHolder(id, null);
    }

    public static synchronized int deleteById(long fileId) {
        return DB.getWritableDatabase().delete(TABLE, "file_id = ?", new String[]{String.valueOf(fileId)});
    }

    public static synchronized int deleteByKey(String fileKey) {
        return DB.getWritableDatabase().delete(TABLE, "file_key = ?", new String[]{fileKey});
    }

    private static Cursor query(String where, String... args) {
        return DB.getReadableDatabase().query(TABLE, COLUMNS, where, where == null ? null : args,
                null, null, "file_id");
    }

    private static KGFile first(String where, String arg) {
        List<KGFile> all = files(query(where, arg));
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<KGFile> files(Cursor c) {
        List<KGFile> result = new ArrayList<KGFile>();
        try {
            while (c.moveToNext()) {
                KGFile f = new KGFile();
                f.setFileId(c.getLong(0));
                f.setId(c.getLong(0));
                f.setFileKey(c.getString(1));
                f.setFileHash(c.getString(2));
                f.setMusicHash(c.getString(3));
                f.setUrl(c.getString(4));
                f.setFilePath(c.getString(5));
                f.setFileName(c.getString(6));
                f.setExtension(c.getString(7));
                f.setFileSize(c.getLong(8));
                f.setSongName(c.getString(11));
                f.setSingerName(c.getString(12));
                f.setDuration(c.getLong(13));
                f.setQualityType(c.getInt(14));
                f.setMimeType(c.getString(15));
                f.setAddedTime(c.getLong(17));
                f.setDisplayName(c.getString(18));
                result.add(f);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static KGFileDownloadInfo downloadInfo(Cursor c) {
        KGFileDownloadInfo info = new KGFileDownloadInfo();
        info.setDownloadId(c.getLong(0));
        info.setFileId(c.getLong(0));
        info.setFileKey(c.getString(1));
        info.setFileHash(c.getString(2));
        info.setFilePath(c.getString(5));
        info.setFileSize(c.getLong(8));
        info.setDownloadedSize(c.getLong(9));
        info.setState(DownloadState.valueOf(c.getString(10)));
        return info;
    }

    /** Every file kept of that song (by its hash). */
    public static List<KGFile> getFilesByHash(String hash) {
        return files(query("hash = ?", hash));
    }
}

/*
 * Declares the ktv_song_manager table as pairs of column name and SQL definition for the
 * TableSchema base; SongManagerDao reads and writes this table by name.
 */
package com.zaltatro.ktv.framework.b;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the table held in the database.
 *
 */
public class SongManagerTable extends TableSchema {

    private static final Map<String, String> COLUMNS;
    
	/** The content:// style URL for this table */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_song_manager");

    static {
        COLUMNS = new HashMap<String, String>();
        COLUMNS.put("", "integer primary key autoincrement");
        // Marked not null, so an insert whose songName is null fails; SongManagerDao catches that
        // failure and returns -1.
        COLUMNS.put("songName", "text not null");// 歌名
        // Rows inserted by SongManagerDao get -1 here, because its toContentValues never puts
        // userId.
        COLUMNS.put("userId", "integer default -1");// 用户id
        COLUMNS.put("songId", "integer not null");// 歌曲ID
        COLUMNS.put("singerId", "integer default 0");// 歌手ID
        COLUMNS.put("singerName", "text");// 歌手名称
        COLUMNS.put("songUrl", "text");// 歌曲地址
        COLUMNS.put("playTime", "integer default 0");
        COLUMNS.put("hashKey", "text"); //歌曲hashKey
        COLUMNS.put("isAccompany", "integer default 0"); //是否伴唱
        COLUMNS.put("isFavorite", "integer default 0"); //是否收藏
        COLUMNS.put("hasScore", "integer default 0"); //是否带分数
        COLUMNS.put("downloadId", "integer default 0"); //下载ID
        COLUMNS.put("singerImg", "text");
        COLUMNS.put("hasOriginal", "integer default 0"); //是否带原唱
        // Holds epoch milliseconds set by SongManagerDao on insert and update; getAllSongs sorts
        // on it, newest first.
        COLUMNS.put("createTime", "integer DEFAULT 0"); //添加时间
        COLUMNS.put("fileExist", "integer DEFAULT 0");
        COLUMNS.put("fileSize", "integer DEFAULT 0");
        COLUMNS.put("", "integer DEFAULT 0");
        // Same type and default as the fromType column added by the version 10 and 11 upgrades.
        COLUMNS.put("fromType", "integer DEFAULT 0");
    }

    @Override
    public String getTableName() {
        return "ktv_song_manager";
    }

    @Override
    protected Map<String, String> getColumns() {
        return COLUMNS;
    }
}

/*
 * Declares the ktv_localsong table as a map from column name to its SQL type and default. The
 * TableSchema base reads that map through getColumns together with getTableName. CONTENT_URI
 * exposes the same table name as a content URI path.
 */
package com.zaltatro.ktv.framework.b;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the table held in the database.
 *
 */
public class LocalSongTable extends TableSchema {

    /**
     * Built once in the static block and shared by every instance; a HashMap keeps no insertion
     * order, so any code iterating it sees the columns in hash order.
     */
    private static final Map<String, String> COLUMNS;
    
	/** The content:// style URL for this table */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_localsong");

    static {
        COLUMNS = new HashMap<String, String>();
        COLUMNS.put("", "integer primary key autoincrement");
        COLUMNS.put("userId", "integer default 0");// 用户id
        COLUMNS.put("songName", "text");// 歌名
        COLUMNS.put("songId", "integer default 0");// 歌曲ID
        COLUMNS.put("singerId", "integer default 0");// 歌手ID
        COLUMNS.put("singerName", "text");// 歌手名称
        COLUMNS.put("playTime", "text");
        COLUMNS.put("hashKey", "text"); //歌曲hashKey
        COLUMNS.put("isAccompany", "integer default 0"); //是否伴唱
        COLUMNS.put("isFavorite", "integer default 0"); //是否收藏 
        COLUMNS.put("hasScore", "integer default 0"); //是否带分数
        // Matches the fileSize column that the version 9 upgrade adds to ktv_localsong, with the
        // same default 0.
        COLUMNS.put("fileSize", "integer default 0");
        COLUMNS.put("hasOriginal", "integer default 0"); //是否带原唱
        COLUMNS.put("singerImg", "text");
        COLUMNS.put("recordPath", "text"); //录音路径
        COLUMNS.put("songTime", "text"); //歌曲时长
        // Stored as text here, whereas ktv_song_manager keeps createTime as an integer.
        COLUMNS.put("createTime", "text");
        COLUMNS.put("opusHash", "text"); //录音作品 hashkey
        COLUMNS.put("opusId", "integer default 0"); //录音作品 ID
        COLUMNS.put("audioEffect", "integer default 0"); //混音效果
        // Kept as text rather than a number, holding the singer-to-accompaniment ratio its note
        // describes.
        COLUMNS.put("record_volume_rate", "text"); //录音时歌手音量：伴奏音量
        COLUMNS.put("play_volume_rate", "text"); //播放时歌手音量：伴奏音量
        COLUMNS.put("banzou_volume", "integer default 0"); //伴奏音量
        COLUMNS.put("renshen_volume", "integer default 0"); //人声音量
        COLUMNS.put("renshen_move", "integer default 0");
        COLUMNS.put("back_upload_share_descrip", "text"); //分享描述
        // Unlike the other integer flags, this one defaults to 3, so a row inserted without it
        // starts in that state.
        COLUMNS.put("back_upload_state", "integer default 3"); //后台上传
    }

    @Override
    public String getTableName() {
        return "ktv_localsong";
    }

    @Override
    protected Map<String, String> getColumns() {
        return COLUMNS;
    }
}

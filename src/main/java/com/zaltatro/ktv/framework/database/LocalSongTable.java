/*
 * Describes ktv_localsong as a static map of column names to SQLite type declarations, returned
 * through getColumns, together with its content URI. This is the schema a fresh install gets. It
 * lists every column that DatabaseManager.onUpgrade adds to this table with ALTER steps, while an
 * existing install receives those columns only through those steps.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地下载的歌，或者点唱的本地歌曲
 *
 */
public class LocalSongTable extends DbTable {
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.zaltatro.ktv.provider/ktv_localsong");

	/**
	 * Filled once by the static block and shared by all instances. getColumns returns this map
	 * itself, not a copy.
	 */
	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static
	{
		columns.put("_id", "integer primary key autoincrement");
		
		columns.put("userId", "integer default 0");
		columns.put("songName", "text");
		columns.put("songId", "integer default 0");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		columns.put("playTime", "text");
		//歌HASH值
		columns.put("hashKey", "text");
		columns.put("isAccompany", "integer default 0");
		//是否收藏
		columns.put("isFavorite", "integer default 0");
		columns.put("hasScore", "integer default 0");
		//文件尺寸
		columns.put("fileSize", "integer default 0");
		columns.put("hasOriginal", "integer default 0");
		columns.put("singerImg", "text");
		//录音文件路径
		columns.put("recordPath", "text");
		//歌曲时长
		columns.put("songTime", "text");
		//创建时间
		columns.put("createTime", "text");
		//作品HASH值
		columns.put("opusHash", "text");
		//作品ID
		columns.put("opusId", "integer default 0");
		//音效
		columns.put("audioEffect", "integer default 0");
		//变声
		columns.put("voiceChange", "integer default 0");
		columns.put("record_volume_rate", "text");
		columns.put("play_volume_rate", "text");
		columns.put("banzou_volume", "integer default 0");
		columns.put("renshen_volume", "integer default 0");
		columns.put("renshen_move", "integer default 0");
		columns.put("accompany_tone", "integer default 0");
		//回传分享描述
		columns.put("back_upload_share_descrip", "text");
		//回传状态
		columns.put("back_upload_state", "integer default 3");
		columns.put("accKey", "text");
		//邀唱ID
		columns.put("inviteId", "integer default 0");
		//邀请人名称
		columns.put("inviterName", "text");
		//邀请人性别
		columns.put("inviterSex", "integer default 0");
		//礼物标识
		columns.put("inviteGiftName", "text");
		//最终奖励K币
		columns.put("inviteAwardKcoin", "integer default 0");
		//邀请人ID
		columns.put("inviterId", "integer default 0");
		//邀唱状态
		columns.put("inviteStatus", "integer default 0");
		//歌词ID
		columns.put("lyricId", "text");
		//歌词对齐
		columns.put("adjust", "integer default 0");
		//合成文件hash
		columns.put("suitHash", "text");
		//伴唱文件hash
		columns.put("composeHash", "text");
		
		// 录音起始时间
		columns.put("recordStart", "integer default 0");
		// 录音结束时间
		columns.put("recordEnd", "integer default 0");

		// 是否是歌曲节选
		columns.put("isSnippet", "integer default 0");
		
		// 录音类型 
		columns.put("recordType", "integer default 0");
		
		// 合唱作品id
		columns.put("chorusOpusId", "integer default 0");
		
		// 合唱时其他人的歌词段落信息
		columns.put("chorusLyricSection", "text");
		
		// 合唱时其他人的伴唱作品hash
		columns.put("vocalOpusHash", "text");
		
		// 合唱时其他人的伴唱作品文件大小
		columns.put("vocalFileSize", "integer default 0");
		
		// 合唱时的音量配比
		columns.put("chorusVoiceRatio", "text");
		
		// 录音来源类型
		columns.put("fromType", "integer default 0");
		
		// 歌曲得分
		columns.put("songScore", "text");
		
		// 平均得分
		columns.put("averageScore", "text");
				
		//频道ID
		columns.put("channelId", "integer default 0");
	}

	/**
	 * Runs for each instance, including the one createTables makes by reflection, so with
	 * hackEnabled set the class is printed each time this table is created.
	 */
	public LocalSongTable() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_localsong";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}

/*
 * Holds one song record (singer, song name, lyric id, hash key, file size and source type) as a
 * plain bean with getters and setters. Only getHashKey changes its value on the way out: it
 * returns the hash lower-cased, or an empty string when none is set.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.text.TextUtils;

/**
 * 听歌识曲的歌曲实体对象
 */
public class SongInfoTing {
	
	/**
	 * @Fields singerName : 歌手名字
	 */
	private String singerName;
	
	/**
	 * @Fields krcId : 歌词ID
	 */
	private int krcId;
	
	/**
	 * @Fields hashKey : 歌曲的hashKey
	 */
	private String hashKey;
	
	/**
	 * @Fields fileSize : 歌曲的文件大小
	 */
	private int fileSize;
	
	/**
	 * @Fields fromType : 歌曲来源
	 */
	private int fromType;
	
	/**
	 * @Fields songName : 歌曲名称
	 */
	private String songName;

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getKrcId() {
		return krcId;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public String getHashKey() {
		// A null or empty hashKey yields "" instead of null, so callers need no null check.
		// Otherwise the stored text is lower-cased, e.g. "AB12cd" is returned as "ab12cd".
		if(TextUtils.isEmpty(hashKey)){
			return "";
		}
		return hashKey.toLowerCase();
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
	
}

/*
 * Holds one song's basic data as a mutable bean whose fields are read and written only through
 * plain getter and setter pairs, with yes/no flags such as the HQ and pitch ones stored as ints.
 * The getters return fields unchanged, except the hash getter, which never returns null and always
 * lower-cases. Fields start at Java defaults (0 or null) until a setter runs.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 歌曲基本数据信息
 */
public class SongInfoTing {
    /** 歌曲名字 */
	private String songName;
    /** 歌曲ID */
	private int songId;
    /** 码率 */
	private int bitRate;
    /** 是否是HQ 高清版本 */
	private int isHQ;
    /** 歌手名字 */
	private String singerName;
    /** 对应的歌词ID */
	private int krcId;
    /** hash值 */
	private String hashKey;
    /** 文件大小 */
	private int fileSize;
	/** 来源类型 */
	private int fromType;
	/** 是否有音高数据 */
	private int hasPitch; 

	/**
	 * The constructor sets no fields; it only prints the Hack class when SupportConfig.hackEnabled
	 * is true.
	 */
	public SongInfoTing() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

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
	    // A null or empty hash reads back as "", so callers never receive null from this getter.
	    if(TextUtils.isEmpty(hashKey)){
	        return "";
	    }
		// Only the returned copy is lower-cased and the field keeps its stored case: a stored
		// "AB12" reads back as "ab12".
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

    public int getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

}

/*
 * Holds the metadata of one song result (ids, names, play time, several hashes, file and lyric
 * fields) behind plain getters and setters, with no checks on what is stored. getBestHash is the
 * only method with logic: it chooses one of the three stored hashes for the caller. The song and
 * singer names are kept twice, as plain strings and as SpannyText, and each copy is set on its
 * own, so setting one leaves the other unchanged. songKind, hasPitch, scid and albumURL have
 * getters but no setters in this class.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.text.TextUtils;

import com.zaltatro.ktv.framework.common.util.SpannyText;

public class AccSearchSongItem {
	private int id;// 歌曲id *
    private String songName;// 歌曲名 *
    private String singerName;// 歌手名 *
    private int singerId;// 歌手id
    private int playTime;// 播放时长 *
    private String hashKey;
    private int krcId;
    private String remark;
    private String fileName;
    private int fileSize;
    private String extName;
    private int songHot;
    private int bitRate;// 可播放文件的比特率
    private int songType;
    private String suitHash;
    private String accHash;//伴奏hash
    private String composeHash;
    private int krcType;
    private int sourceType;
    private int scid;
    private String albumURL;
    private int songKind;// 0: the accompaniment library's song, else a P2P song
    private int hasPitch;
    
    /**
     * These SpannyText copies start as null and are not derived from songName or singerName here,
     * so a caller must set them before use.
     */
    private SpannyText songNameSpanny;
    private SpannyText singerNameSpanny;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getKrcId() {
		return krcId;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public int getSongHot() {
		return songHot;
	}

	public void setSongHot(int songHot) {
		this.songHot = songHot;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getSongType() {
		return songType;
	}

	public void setSongType(int songType) {
		this.songType = songType;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public String getAccHash() {
		return accHash;
	}

	public void setAccHash(String accHash) {
		this.accHash = accHash;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public int getKrcType() {
		return krcType;
	}

	public void setKrcType(int krcType) {
		this.krcType = krcType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public SpannyText getSongNameSpanny() {
		return songNameSpanny;
	}

	public void setSongNameSpanny(SpannyText songNameSpanny) {
		this.songNameSpanny = songNameSpanny;
	}

	public SpannyText getSingerNameSpanny() {
		return singerNameSpanny;
	}

	public void setSingerNameSpanny(SpannyText singerNameSpanny) {
		this.singerNameSpanny = singerNameSpanny;
	}

	/**
	 * 获取最优Hash（依次取 composeHash、suitHash、hashKey 中第一个非空的，转小写）
	 */
	public String getBestHash() {
		// Takes the first hash that TextUtils.isEmpty does not reject, with null and "" both
		// skipped, in the order composeHash, suitHash, hashKey, and lowercases it with the default
		// locale. For example, composeHash null, suitHash "AB12" and hashKey "cd34" give "ab12".
		// If all three are empty, the result is "" rather than null.
		return !TextUtils.isEmpty(composeHash) ? composeHash.toLowerCase() : (
					!TextUtils.isEmpty(suitHash) ? suitHash.toLowerCase() : (
							!TextUtils.isEmpty(hashKey) ? hashKey.toLowerCase() : ""
						)
				);
	}
	

	/**
	 * Like the next three fields, songKind has no setter in this class, so it keeps its default of
	 * 0 or null unless something outside these methods fills it.
	 */
	public int getSongKind() {
		return songKind;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public int getScid() {
		return scid;
	}

	public String getAlbumURL() {
		return albumURL;
	}
}

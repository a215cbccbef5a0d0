/*
 * Describes one entry in a chorus song list: song name and ids, singer data, several int flags,
 * file and audio figures, and hash keys, each with a plain getter and setter. No field has an
 * initializer, and the constructor sets none. Until a setter runs, every int reads 0 and every
 * String, including score, reads null. StarChorusSong collects these entries in its list.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class StarChorusInfo {
	
	private String songName;
	private int songId;
	private int singerId;
	private String singerName;
	private int playTime;
	private String hashKey;
	/**
	 * isAccompany, isFavorite, hasScore and hasOriginal are int flags, not booleans. No range
	 * check is done, so any int passed to a setter is stored and returned as is.
	 */
	private int isAccompany;
	private int isFavorite;
	private int hasScore;
	private int hasOriginal;
	private String singerImg;
	private int krcId;
	private int fileSize;
	
	/**
	 * score is a String, unlike the numeric fields, so a caller that needs a number must parse it
	 * and must handle null when no score was set.
	 */
	private String score;
	
	private int fromType;
	
	/**
	 * accKey, suitHash and composeHash are separate String keys next to hashKey, and nothing here
	 * links them or checks them against one another.
	 */
	private String accKey;
	private String suitHash;
	private String composeHash;

	private int bitRate;
	private int isHQ;
	
	//歌曲演唱次数
	private int singCount;
	
	
	/**
	 * Prints the Hack class only when SupportConfig.hackEnabled is true. Either way, every field
	 * keeps its default value.
	 */
	public StarChorusInfo(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setIsAccompany(int isAccompany) {
		this.isAccompany = isAccompany;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}
	
	public void setSingCount(int singCount) {
		this.singCount = singCount;
	}

	public String getSongName() {
		return songName;
	}

	public int getSongId() {
		return songId;
	}

	public int getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public int getPlayTime() {
		return playTime;
	}

	public String getHashKey() {
		return hashKey;
	}

	public int getIsAccompany() {
		return isAccompany;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public int getHasScore() {
		return hasScore;
	}

	public int getHasOriginal() {
		return hasOriginal;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public int getKrcId() {
		return krcId;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getFromType() {
		return fromType;
	}

	public String getAccKey() {
		return accKey;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getIsHQ() {
		return isHQ;
	}
	
	public int getSingCount() {
	    return singCount;
	}

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}

/*
 * Holds one song record as a mutable bean: song and singer identity, play, song and creation
 * times, a hash key, integer flags, a recording file path and size, opus identifiers, audio-effect
 * and volume settings, and back-upload text and state. Every field is private and written only
 * through its setter. Only the default constructor exists, so a new instance starts with zero
 * numbers, 0.0f rates and null strings until callers fill it in. Setters store their argument as
 * given, with no range or null checks.
 */
package com.zaltatro.ktv.android.song.model;

/**
 * equals and hashCode are not overridden, so two instances compare equal only when they are the
 * same object.
 */
public class SongInfo2 {
	private int id;
	private long userId;
	private String songName;
	private long songId;
	private long singerId;
	private String singerName;
	private long playTime;	 //播放时间
	private String hashKey;
	/**
	 * isAccompany, isFavorite, hasScore and hasOriginal are kept as int, not boolean; the class
	 * attaches no meaning to particular values, so callers decide the encoding.
	 */
	private int isAccompany;
	private int isFavorite;
	private int hasScore; //是否有评分
	private int hasOriginal;
	private String singerImg;
	/**
	 * fileSize is an int, so it holds at most Integer.MAX_VALUE.
	 */
	private int fileSize;
	private String recordFilePath;
	private long songTime;
	private long createTime;
	private String opusHash;
	private long opusId;
	private int audioEffect;
	/**
	 * Both rates are float and read 0.0f until set.
	 */
	private float recordVolumeRate;
	private float playVolumeRate;
	/**
	 * banzouVolume, renshenVolume and renshenMove accept any int; no bounds are applied here.
	 */
	private int banzouVolume;
	private int renshenVolume;
	private int renshenMove;
	/**
	 * 后期上传的文案
	 */
	private String backUploadShareDescrip;

	/**
	 * 后期上传的状态
	 */

	private int backUploadState;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public long getSongId() {
		return songId;
	}
	public void setSongId(long songId) {
		this.songId = songId;
	}
	public long getSingerId() {
		return singerId;
	}
	public void setSingerId(long singerId) {
		this.singerId = singerId;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	/**
	 * 唱的时间
	 */
	public void setPlayTime(long playTime) {
		this.playTime=playTime;
	}
	
	public String getHashKey() {
		return hashKey;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}
	public int getIsAccompany() {
		return isAccompany;
	}
	public void setIsAccompany(int isAccompany) {
		this.isAccompany = isAccompany;
	}
	public int getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
	public int getHasScore() {
		return hasScore;
	}
	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}
	
	public int getHasOriginal() {
		return hasOriginal;
	}
	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}
	public String getSingerImg() {
		return singerImg;
	}
	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}
	
	public String getRecordFilePath() {
		return recordFilePath;
	}
	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
	public long getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getSongTime() {
		return songTime;
	}
	public void setSongTime(long songTime) {
		this.songTime = songTime;
	}
	public int getAudioEffect() {
		return audioEffect;
	}
	public void setAudioEffect(int audioEffect) {
		this.audioEffect = audioEffect;
	}
	public float getRecordVolumeRate() {
		return recordVolumeRate;
	}
	public void setRecordVolumeRate(float recordVolumeRate) {
		this.recordVolumeRate = recordVolumeRate;
	}
	public float getPlayVolumeRate() {
		return playVolumeRate;
	}
	public void setPlayVolumeRate(float playVolumeRate) {
		this.playVolumeRate = playVolumeRate;
	}
	public String getOpusHash() {
		return opusHash;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public int getBanzouVolume() {
		return banzouVolume;
	}
	public void setBanzouVolume(int banzou_volume) {
		this.banzouVolume = banzou_volume;
	}
	public int getRenshenVolume() {
		return renshenVolume;
	}
	public void setRenshenVolume(int renshen_volume) {
		this.renshenVolume = renshen_volume;
	}
	public int getRenshenMove() {
		return renshenMove;
	}
	public void setRenshenMove(int renshen_move) {
		this.renshenMove = renshen_move;
	}
	
	public String getBackUploadShareDescrip() {
		return backUploadShareDescrip;
	}
	public void setBackUploadShareDescrip(String back_upload_share_descrip) {
		this.backUploadShareDescrip = back_upload_share_descrip;
	}
	public int getBackUploadState() {
		return backUploadState;
	}
	public void setBackUploadState(int back_upload_state) {
		this.backUploadState = back_upload_state;
	}
	
	
}

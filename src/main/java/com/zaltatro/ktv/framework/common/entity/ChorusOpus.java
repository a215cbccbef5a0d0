package com.zaltatro.ktv.framework.common.entity;

/**
 * A chorus work kept on this phone (ktv_chorus_opus): the work, its singer and how far its files are downloaded.
 */
public class ChorusOpus {

	private int id;
	private int opusId;
	private String songHash;
	private String opusName;
	private String opusHash;
	private int songId;
	private String vocalOpusHash;
	private int voiceFileSize;
	private int songFileSize;
	private int opusParentId;
	private long createTime;
	private int localStatus;
	private int downloadStatus;
	private int playerId;
	private String nickname;
	private int sex;
	private String headImg;
	private String pitch;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOpusId() {
		return opusId;
	}

	public void setOpusId(int opusId) {
		this.opusId = opusId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVoiceFileSize() {
		return voiceFileSize;
	}

	public void setVoiceFileSize(int voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}

	public int getSongFileSize() {
		return songFileSize;
	}

	public void setSongFileSize(int songFileSize) {
		this.songFileSize = songFileSize;
	}

	public int getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(int opusParentId) {
		this.opusParentId = opusParentId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}
}

package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * One candidate lyric of a search: its id and access key (what its download asks for), the
 * singer, song and length it belongs to, and its time adjustment and score.
 */
public class SearchLyricSubEntity {
	private String id;
	private String accesskey;
	private String singer;
	private String song;
	private int duration;
	private String uid;
	private int adjust;
	private int score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	public String getSinger() {
		return singer;
	}

	public String getSong() {
		return song;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getAdjust() {
		return adjust;
	}

	public void setAdjust(int adjust) {
		this.adjust = adjust;
	}

	public void setScore(int score) {
		this.score = score;
	}
}

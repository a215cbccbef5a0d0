package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * A report of a wrong lyric: the song's file, hash, length and lyric id, the kind of error
 * (0 other with its explanation, 1 words do not match the song, 2 out of sync, 3 no lyric), who
 * reports it and from which version.
 */
public class FeedbackLyricEntity {
	private String filename;
	private String hash;
	private int duration;
	private int krcid;
	private int errtype;
	private String explain;
	private int userid;
	private String username;
	private int platform;
	private int version;
	private int addtime;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setKrcid(int krcid) {
		this.krcid = krcid;
	}

	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}
}

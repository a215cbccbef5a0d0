package com.zaltatro.dto.sing.song.songs;

/**
 * An accompaniment found by its hash (the server gives its length as text).
 */
public class Accompany {

	private int id;
	private String hash;
	private String songname;
	private String singername;
	private String duration;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getSongname() {
		return songname;
	}

	public String getSingername() {
		return singername;
	}

	public String getDuration() {
		return duration;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

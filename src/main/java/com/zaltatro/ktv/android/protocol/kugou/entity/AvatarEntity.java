package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The singer whose picture is asked for: id and name.
 */
public class AvatarEntity {
	private int author_id;
	private String author_name;

	public int getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
}

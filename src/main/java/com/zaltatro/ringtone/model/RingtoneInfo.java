/*
 * Stores a ringtone's name, file path, duration and update date as a Serializable bean.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;

/**
 * 本地铃声信息
 */
public class RingtoneInfo implements Serializable{

	private String name;
	private String path;
	private int duration;
	private String updateDate;

	public RingtoneInfo() {
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUpdateDate(String updateDate) {
		// The date text is upper-cased on the way in, so a null argument throws
		// NullPointerException.
		this.updateDate = updateDate.toUpperCase();
	}

	public String getUpdateDate() {
		// A never-set date is replaced by the empty string and stored, so this getter never
		// returns null.
		if (updateDate == null)
			updateDate = "";
		return updateDate;
}

}

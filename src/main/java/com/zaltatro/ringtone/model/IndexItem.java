/*
 * Holds one named entry with a path, a duration and an update date.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;

public class IndexItem implements Serializable {

	private String name;
	private String path;
	private int duration;
	private String updateDate;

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
		// Upper-cases the value on the way in, so a null argument throws a NullPointerException
		// here.
		this.updateDate = updateDate.toUpperCase();
	}

	public String getUpdateDate() {
		// A date that was never set reads as "", and the getter also stores that "" back into the
		// field.
		if(updateDate == null)updateDate = "";
		return updateDate;
	}

}

/*
 * Serializable record for one local music file: its name, path, update date and duration.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.Serializable;

public class MusicItem implements Serializable {
    private String name;
    private String path;
    private String updateDate;
    private int duration;//歌曲时长

    public MusicItem() {
    	if (SupportConfig.hackEnabled) {
    		System.out.println(Hack.class);
    	}
    }
    
    public void setDuration(int duration) {
    	this.duration=duration;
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
		// Stored upper-cased; a null argument throws NullPointerException from toUpperCase.
		this.updateDate = updateDate.toUpperCase();
	}
	public String getUpdateDate() {
		// A null date is replaced by "" and stored, so this never returns null and the field
		// itself changes on first read.
		if(updateDate==null)updateDate="";
		return this.updateDate;
	}
	
}

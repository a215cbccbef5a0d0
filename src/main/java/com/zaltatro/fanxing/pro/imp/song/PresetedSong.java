/*
 * One song entry inside SPresetedSongList. Each getter returns its public field unchanged.
 */
package com.zaltatro.fanxing.pro.imp.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class PresetedSong implements PtcBaseEntity {

	public int songId;
    public long userId;
    public String singerName;
    public String songName;
    public String songHash;
    public int playDuration;
    public long addTime;
    public int playNum;
    /**
     * isHot and isOriginal have no getters. Read them as fields.
     */
    public int isHot;
    public int isOriginal;// 是否原唱
	
    
	/**
	 * The constructor prints the Hack class only when SupportConfig.hackEnabled is set.
	 */
	public PresetedSong() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}


	public int getSongId() {
		return songId;
	}

	public long getUserId() {
		return userId;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSongName() {
		return songName;
	}

	public String getSongHash() {
		return songHash;
	}

	public int getPlayDuration() {
		return playDuration;
	}

	public long getAddTime() {
		return addTime;
	}

	public int getPlayNum() {
		return playNum;
	}
	



}

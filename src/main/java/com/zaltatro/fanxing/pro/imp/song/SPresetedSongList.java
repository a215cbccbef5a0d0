/*
 * One page of preset songs from PresetedSongListProtocol, with a count and a price alongside the
 * list.
 */
package com.zaltatro.fanxing.pro.imp.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SPresetedSongList implements PtcBaseEntity {

	public List<PresetedSong> presetedSong;
	public int count;
	public int price;
	
	public SPresetedSongList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The getter name ends in List, but the field it returns is presetedSong. The value may be
	 * null if the reply had no list.
	 */
	public List<PresetedSong> getPresetedSongList() {
		return presetedSong;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getPrice() {
		return price;
	}
}

/*
 * Holds a list of StarChorusInfo entries together with an int isNext marker, both set and read
 * through plain accessors. The list is kept by reference and stays null until setStarChorusSongs
 * runs, while isNext starts at 0.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class StarChorusSong {

	private int isNext;
	
	private List<StarChorusInfo> starChorusSongs;

	public StarChorusSong() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getIsNext() {
		return isNext;
	}

	public List<StarChorusInfo> getStarChorusSongs() {
		return starChorusSongs;
	}

	public void setStarChorusSongs(List<StarChorusInfo> starChorusSongs) {
		this.starChorusSongs = starChorusSongs;
	}
	
	public void setIsNext(int isNext){
		this.isNext = isNext;
	}
}

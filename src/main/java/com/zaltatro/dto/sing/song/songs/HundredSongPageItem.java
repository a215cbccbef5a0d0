/*
 * Pairs one Song with an int uploadCount; the count defaults to 0 and nothing here keeps it
 * non-negative or ties it to the song.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HundredSongPageItem {
	private Song song;
	private int uploadCount;

	public HundredSongPageItem() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public Song getSong() {
		return song;
	}
	public void setSong(Song song) {
		this.song = song;
	}
	public int getUploadCount() {
		return uploadCount;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}
	
}

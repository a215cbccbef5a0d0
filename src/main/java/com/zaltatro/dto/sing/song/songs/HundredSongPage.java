/*
 * Response wrapper holding a list of HundredSongPageItem entries, each pairing a Song with an
 * upload count; the list stays null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class HundredSongPage {
	private List<HundredSongPageItem> hundredSong;

	public HundredSongPage() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<HundredSongPageItem> getHundredSong() {
		return hundredSong;
	}

	public void setHundredSong(List<HundredSongPageItem> hundredSong) {
		this.hundredSong = hundredSong;
	}
	
}

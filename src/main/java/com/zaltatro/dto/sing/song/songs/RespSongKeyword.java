/*
 * Response wrapper around one SongPager; it has the same shape as RespSongSinger, and the pager
 * stays null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespSongKeyword
{
	private SongPager songPager;

	public RespSongKeyword() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public SongPager getSongPager() {
		return songPager;
	}

	public void setSongPager(SongPager songPager) {
		this.songPager = songPager;
	}
	
}

/*
 * Response wrapper around one SongPager, structured like RespSongKeyword; until a pager is set,
 * getSongPager returns null.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespSongSinger
{
	private SongPager songPager;

	public RespSongSinger() {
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

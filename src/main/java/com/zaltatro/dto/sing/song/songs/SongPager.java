/*
 * One page of Song results with four int counters alongside the list; each value is stored as
 * given, and nothing here derives one from another or checks them against the list size.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SongPager
{
	/**
	 * pageCount, songPageNo, songPage and allCount all default to 0, and any int, negative
	 * included, is accepted.
	 */
	private int pageCount;
	private List<Song> song;
	private int songPageNo;
	private int songPage;
	private int allCount;

	public SongPager() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public List<Song> getSong() {
		return song;
	}
	public void setSong(List<Song> song) {
		this.song = song;
	}
	public int getSongPageNo() {
		return songPageNo;
	}
	public void setSongPageNo(int songPageNo) {
		this.songPageNo = songPageNo;
	}
	public int getSongPage() {
		return songPage;
	}
	public void setSongPage(int songPage) {
		this.songPage = songPage;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
}

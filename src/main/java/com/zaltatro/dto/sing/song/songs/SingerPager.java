/*
 * One page of Singer entries with two int page values, mirroring RecordPager's layout; the three
 * fields are set independently and never cross-checked.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SingerPager
{
	private List<Singer> singer;
	/**
	 * singerPageNo and singerPage both default to 0 when not supplied, and any int, including a
	 * negative one, is accepted.
	 */
	private int singerPageNo;
	private int singerPage;

	public SingerPager() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<Singer> getSinger() {
		return singer;
	}
	public void setSinger(List<Singer> singer) {
		this.singer = singer;
	}
	public int getSingerPageNo() {
		return singerPageNo;
	}
	public void setSingerPageNo(int singerPageNo) {
		this.singerPageNo = singerPageNo;
	}
	public int getSingerPage() {
		return singerPage;
	}
	public void setSingerPage(int singerPage) {
		this.singerPage = singerPage;
	}
}

/*
 * Response wrapper around one RecordPager; getPager returns null until setPager is called or a
 * deserializer fills it.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespRecordList
{
	private RecordPager pager;

	public RespRecordList() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public RecordPager getPager() {
		return pager;
	}

	public void setPager(RecordPager pager) {
		this.pager = pager;
	}
	
}

/*
 * Response wrapper for a single Record, returned by reference; the record is null until set, and
 * nothing here checks it.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespRecordPlay
{
	private Record record;

	public RespRecordPlay() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}
	
}

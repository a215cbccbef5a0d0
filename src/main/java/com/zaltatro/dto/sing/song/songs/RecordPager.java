/*
 * One page of Record entries with two int page values; the fields are independent, so nothing
 * checks that the list size or page values agree.
 */
package com.zaltatro.dto.sing.song.songs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RecordPager
{
	private List<Record> record;
	/**
	 * Both page ints default to 0 when not set, so 0 can mean unset as well as a real value.
	 */
	private int recordPageNo;
	private int recordPage;

	public RecordPager() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<Record> getRecord() {
		return record;
	}
	public void setRecord(List<Record> record) {
		this.record = record;
	}
	public int getRecordPageNo() {
		return recordPageNo;
	}
	public void setRecordPageNo(int recordPageNo) {
		this.recordPageNo = recordPageNo;
	}
	public int getRecordPage() {
		return recordPage;
	}
	public void setRecordPage(int recordPage) {
		this.recordPage = recordPage;
	}
}

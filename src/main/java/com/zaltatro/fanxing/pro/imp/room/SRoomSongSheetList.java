/*
 * Holds a song sheet reply: SongListItem entries with a subject id, a subject name and a total.
 * Each getter returns its field unchanged. totalNum is a separate field, so nothing here ties it
 * to the size of lists.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;

import java.util.List;

public class SRoomSongSheetList implements PtcBaseEntity
{
	public List<SongListItem> lists;
	public int subjectId;
	public String subjectName;
	public int totalNum;

	public SRoomSongSheetList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<SongListItem> getLists() {
		return lists;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public int getTotalNum() {
		return totalNum;
	}
}

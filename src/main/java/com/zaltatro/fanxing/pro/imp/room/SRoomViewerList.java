/*
 * Reply of RoomViewerListProtocol. viewerNum is stored apart from viewerInfo, so nothing here
 * keeps it equal to the list size, and viewerInfo stays null if the reply carries no entries.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SRoomViewerList implements PtcBaseEntity {
	public int viewerNum;        // 总人数
	public List<ViewerInfo> viewerInfo;

	public SRoomViewerList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getViewerNum() {
		return viewerNum;
	}
	public List<ViewerInfo> getViewerInfo() {
		return viewerInfo;
	}
}

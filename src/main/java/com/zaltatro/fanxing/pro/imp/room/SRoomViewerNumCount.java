/*
 * Holds the viewer total parsed by RoomViewerNumCountProtocol.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SRoomViewerNumCount  implements PtcBaseEntity
{
	public int viewerNum;        // 总人数
	
	public SRoomViewerNumCount() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// A new instance reports 1, not 0, until a parsed value replaces it.
		viewerNum = 1;

	}
	public int getViewerNum() {
		return viewerNum;
	}
}

/*
 * Event carrying barrage settings, always tagged CMD_UPDATE_BARRAGE_INFO; receivers read them
 * through getBarrageInfo.
 */
package com.zaltatro.fanxing_v2.common.base.event;

import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

public class BarrageConfigEvent extends KgLiveEvent
{
	private KgLiveBarrageEntity barrageInfo;

	
	public KgLiveBarrageEntity getBarrageInfo()
	{
		return barrageInfo;
	}

	public BarrageConfigEvent(KgLiveBarrageEntity info)
	{
		super(KgLiveEvent.CMD_UPDATE_BARRAGE_INFO);
		barrageInfo = info;
	}

}

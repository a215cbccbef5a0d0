/*
 * Carries no payload; only its CMD_STATISTIC_SEMD_MESSAGE command identifies it.
 */
package com.zaltatro.fanxing_v2.common.base.event;

/**
 * 发送 弹幕/聊天 统计
 */
public class StatisticSendMessageEvent extends KgLiveEvent
{

	public StatisticSendMessageEvent()
	{
		super(KgLiveEvent.CMD_STATISTIC_SEMD_MESSAGE);
	}

}

/*
 * Pairs a total count with a list of KugouliveAudienceEntity records; nothing ties total to the
 * list size, so each value is read as supplied.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class KugouliveAudienceListEntity implements PtcBaseEntity
{
	public int total;
	/**
	 * This list is never initialized, so getOnlineList returns null until something assigns it.
	 */
	public List<KugouliveAudienceEntity> onlineList;

	public KugouliveAudienceListEntity()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the total
	 */
	public int getTotal()
	{
		return total;
	}

	/**
	 * @return the onlineList
	 */
	public List<KugouliveAudienceEntity> getOnlineList()
	{
		return onlineList;
	}
}

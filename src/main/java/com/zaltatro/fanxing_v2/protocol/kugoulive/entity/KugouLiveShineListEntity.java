/*
 * Holds a list of KugouliveShineEntity records as one PtcBaseEntity; the list starts as an empty
 * ArrayList, so getList returns a non-null list unless the public field is reassigned.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveShineListEntity implements PtcBaseEntity
{
	public List<KugouliveShineEntity> list = new ArrayList<KugouliveShineEntity>();

	public KugouLiveShineListEntity()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the list
	 */
	public List<KugouliveShineEntity> getList()
	{
		return list;
	}
}

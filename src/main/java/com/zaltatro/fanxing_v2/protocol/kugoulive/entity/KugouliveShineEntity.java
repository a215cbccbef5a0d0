/*
 * Stores one user's consumeNum count together with roomId, kugouId, nickname and logo as a
 * PtcBaseEntity with public fields read through getters; construction assigns no fields.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KugouliveShineEntity implements PtcBaseEntity
{
	public long consumeNum;
	public long roomId;
	public String nickName;
	public long kugouId;
	public String userLogo;

	public KugouliveShineEntity()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the consumeNum
	 */
	public long getConsumeNum()
	{
		return consumeNum;
	}

	/**
	 * @return the roomId
	 */
	public long getRoomId()
	{
		return roomId;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname()
	{
		// This getter is named getNickname while the field it reads is nickName, so the two names
		// differ only in case.
		return nickName;
	}

	/**
	 * @return the kugouId
	 */
	public long getKugouId()
	{
		return kugouId;
	}

	/**
	 * @return the userLogo
	 */
	public String getUserLogo()
	{
		return userLogo;
	}
}

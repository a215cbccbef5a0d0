/*
 * Carries one audience member's two numeric ids, nickname and logo as a PtcBaseEntity with public
 * fields and plain getters; construction assigns no fields, so the ids read 0 and the strings null
 * until set.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KugouliveAudienceEntity implements PtcBaseEntity
{
	public long userid;
	public long kugouId;
	public String nickname;
	public String userLogo;

	/**
	 * Its only action beyond the super call is printing Hack.class when SupportConfig.hackEnabled
	 * is true.
	 */
	public KugouliveAudienceEntity()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the userid
	 */
	public long getUserid()
	{
		return userid;
	}

	/**
	 * @return the kugouId
	 */
	public long getKugouId()
	{
		return kugouId;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname()
	{
		return nickname;
	}

	/**
	 * @return the userLogo
	 */
	public String getUserLogo()
	{
		return userLogo;
	}

}

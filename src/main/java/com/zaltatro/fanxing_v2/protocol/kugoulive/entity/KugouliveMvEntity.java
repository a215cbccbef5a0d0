/*
 * Describes one MV by id, hash, singer, title and summary, and defines identity by mvId alone, so
 * collections treat two instances with the same id as one.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * mv信息实体
 */
@SuppressWarnings("unused")
public class KugouliveMvEntity implements PtcBaseEntity
{
	/**
	 * mv id
	 */
	public long mvId;
	/**
	 * mv hash
	 */
	public String hash;
	/**
	 * 歌手昵称
	 */
	public String singer;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 简介
	 */
	public String summaryContent;

	public KugouliveMvEntity()
	{
		super();
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * @return the mvId
	 */
	public long getMvId()
	{
		return mvId;
	}

	/**
	 * @return the hash
	 */
	public String getHash()
	{
		return hash;
	}

	/**
	 * @return the singer
	 */
	public String getSinger()
	{
		return singer;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @return the summaryContent
	 */
	public String getSummaryContent()
	{
		return summaryContent;
	}

	/**
	 * Equality requires the exact same class, so a subclass instance never equals this one, and
	 * hash, singer, title and summary are ignored.
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || (getClass() != o.getClass()))
		{
			return false;
		}

		final KugouliveMvEntity kugouliveMvEntity = (KugouliveMvEntity) o;

		if (mvId != kugouliveMvEntity.mvId)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, mvId
		// 0x100000002 gives 1 ^ 2 = 3, and equal ids always give equal hashes.
		return (int) (mvId ^ (mvId >>> 32));
	}
}

/*
 * Holds the follow-state result as a single integer flag, which the caller reads through
 * getIsFollow.
 */
package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 是否关注 返回结果实体
 *
 */
public class SGetIsFollow implements PtcBaseEntity {
	public int isFollow;

	public int getIsFollow() {
		return isFollow;
	}
}

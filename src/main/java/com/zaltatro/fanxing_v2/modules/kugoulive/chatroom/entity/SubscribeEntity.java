/*
 * An immutable subscription flag: the int is fixed in the constructor and exposed only through a
 * getter.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 订阅
 * 
 */
public class SubscribeEntity implements PtcBaseEntity {
	private int isSubscribe;

	/**
	 * Returns the raw int, not a boolean, so callers compare it themselves.
	 */
	public int isSubscribe() {
		return isSubscribe;
	}

	public SubscribeEntity(int isSubscribe) {
		super();
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.isSubscribe = isSubscribe;
	}

}

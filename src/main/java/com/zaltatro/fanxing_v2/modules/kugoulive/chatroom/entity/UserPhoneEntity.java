/*
 * A mutable holder for a user's phone number string.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 用户手机信息
 * 
 */
public class UserPhoneEntity implements PtcBaseEntity {
	/**
	 * Stays null until setPhoneNum is called, because the constructor does not set it.
	 */
	private String phoneNum;

	public UserPhoneEntity() {
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}

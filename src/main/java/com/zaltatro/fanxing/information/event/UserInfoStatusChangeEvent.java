/*
 * Event type reporting a user-info status code, one of USER_INFO_EDIT to USER_INFO_VIP (1 to 4),
 * with an optional chargeType.
 */
package com.zaltatro.fanxing.information.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class UserInfoStatusChangeEvent implements BaseEvent {

	/**
	 * These are not final, so they can be reassigned and are not compile-time constants; they
	 * cannot serve as switch case labels.
	 */
	public static int USER_INFO_EDIT = 1;
	public static int USER_INFO_RECHARGE = 2;
	public static int USER_INFO_STARCARD = 3;
	public static int USER_INFO_VIP = 4;

	public int status = -1;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	public int chargeType = 0;

	public UserInfoStatusChangeEvent(int status) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.status = status;
	}

	public UserInfoStatusChangeEvent(int status, int chargeType) {
		this.status = status;
		this.chargeType = chargeType;
	}

}

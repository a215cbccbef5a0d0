/*
 * Carries which kind of user-info change happened, as one of the USER_INFO codes, plus an optional
 * charge type for recharges.
 */
package com.zaltatro.fanxing.information.event;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class UserInfoStatusChangeEvent implements BaseEvent {
	public static int USER_INFO_EDIT 	= 1;	//个人信息修改成功
	public static int USER_INFO_RECHARGE = 2;	//充值成功
	public static int USER_INFO_STARCARD = 3;   //星星卡
	public static int USER_INFO_VIP 	= 4;
	public int status = -1;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	public int chargeType = 0;		//充值方式

public UserInfoStatusChangeEvent (int changedStatus){
	status = changedStatus;	
}

public UserInfoStatusChangeEvent (int changedStatus,int mChargetype){
	status = changedStatus;
	chargeType = mChargetype;
}


}

/*
 * Holds the result of a shake lottery request, the entity that FxShakeGetMyShakeLotteryProtocol
 * parses. Each getter returns its field unchanged.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxShakeLotteryEntity implements PtcBaseEntity {
	
	public int id;
	public String msg;
	public String giftName;//礼物名称
	public int giftNum;
	public int count;
	public int type;
	
	
	public FxShakeLotteryEntity(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}


	public int getId() {
		return id;
	}
	public String getMsg() {
		return msg;
	}
	public String getGiftName() {
		return giftName;
	}
	public int getGiftNum() {
		return giftNum;
	}


	public int getCount() {
		return count;
	}

	public int getType() {
		return type;
	}

}

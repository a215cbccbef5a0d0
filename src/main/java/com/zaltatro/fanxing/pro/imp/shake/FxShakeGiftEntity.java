/*
 * One gift entry inside FxShakeEntity.giftInfoList, exposed through public fields and plain
 * getters.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxShakeGiftEntity implements PtcBaseEntity {
	
	public int giftId;
	public String giftUrl;
	public String giftName;
	public int giftNum;
	public int giftType;
	/**
	 * The coin amount is kept as a String, not a number, so callers must parse it themselves.
	 */
	public String coin;
	
	public FxShakeGiftEntity(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getGiftType() {
		return giftType;
	}

	public String getCoin() {
		return coin;
	}
	
	

}

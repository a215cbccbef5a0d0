/*
 * Holds the icon and name of one super star gift, which WeekStarDetailModel lists and
 * WeekStarFragment shows in its rule panel.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SuperStarModel implements PtcBaseEntity {
	public String giftIcon;
	public String giftName;

	public SuperStarModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public String getGiftName() {
		return giftName;
	}
}

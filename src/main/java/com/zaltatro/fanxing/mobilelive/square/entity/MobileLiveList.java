/*
 * Carries a list of MobileLive items in the public field liveStarTypeList, which nothing here
 * assigns. getMobileLiveList returns that field as it is, so it is null until something else fills
 * it.
 */
package com.zaltatro.fanxing.mobilelive.square.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MobileLiveList implements PtcBaseEntity {
	
	public List<MobileLive> liveStarTypeList;
	
	public MobileLiveList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<MobileLive> getMobileLiveList(){
		return liveStarTypeList;
	}

}

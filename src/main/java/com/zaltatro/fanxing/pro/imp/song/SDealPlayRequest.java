/*
 * A reply entity whose only data is the delResult code, read through its getter.
 */
package com.zaltatro.fanxing.pro.imp.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SDealPlayRequest implements PtcBaseEntity {

	public int delResult;

	
	public SDealPlayRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}


	public int getDelResult() {
		return delResult;
	}
	
}

/*
 * Wrapper whose only content is one FxRecordMv, read through getMv and written through setMv. mv
 * stays null until setMv stores one.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxRecordMvBack implements PtcBaseEntity{
	private FxRecordMv mv;

	public FxRecordMvBack() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public FxRecordMv getMv() {
		return mv;
	}

	public void setMv(FxRecordMv mv) {
		this.mv = mv;
	}
	
	
	
}

package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.ringtone.model.Ringtone;

/**
 * Ringtone that also carries an int type; the values of type are not checked here.
 */
public class ColorRingtone extends ImageRingtone {
	private int type;
	private int openState;

	/** 1 when the user may use this colour ring (it is ordered or free). */
	public int getOpenState() {
		return openState;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public ColorRingtone(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}

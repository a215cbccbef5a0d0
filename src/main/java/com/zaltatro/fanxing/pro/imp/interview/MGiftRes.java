/*
 * Holds one gift resource entry decoded from the gift resource list: its id, its type and an
 * adtEffect string, read back through plain getters.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MGiftRes implements PtcBaseEntity {
	public int id;
	public int type;
	public String adtEffect;
	
	public MGiftRes() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getAdtEffect() {
		return adtEffect;
	}
}

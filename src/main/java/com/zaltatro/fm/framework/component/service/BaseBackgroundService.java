/*
 * Abstract service base adding nothing to BaseService beyond printing Hack when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fm.framework.component.service;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseBackgroundService extends BaseService {
	
	public BaseBackgroundService() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}

/*
 * Abstract Service base whose constructor only prints the Hack class when
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.fm.framework.component.service;

import android.app.Service;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseService extends Service {

	public BaseService() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}

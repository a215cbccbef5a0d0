/*
 * Links module loading to the app lifecycle: release unloads the modules, and restart loads them
 * and then initialises them, in that order.
 */
package com.zaltatro.ktv.android.app;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.module.support.ModuleCompat;

/**
 * K歌模块的对象释放
 *
 */
public class KtvAppRelease implements IAppRelease {

	public KtvAppRelease() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void release() {
		ModuleCompat.unload();
	}

	@Override
	public void restart() {
		ModuleCompat.load();
		ModuleCompat.init();
	}

}

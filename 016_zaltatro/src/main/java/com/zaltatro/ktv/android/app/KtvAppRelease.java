/*
 * Implements the app release hooks for the ktv module: release unloads it through ModuleCompat,
 * and restart loads it and then initializes it.
 */
package com.zaltatro.ktv.android.app;

import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.module.support.ModuleCompat;

/**
 * ktv 模块释放类
 */
public class KtvAppRelease implements IAppRelease {

	public KtvAppRelease() {
	}

	@Override
	public void release() {
		// 释放ktv模块的内存
		ModuleCompat.unload();

	}

	@Override
	public void restart() {
		// 重新启动ktv模块
		ModuleCompat.load();
		ModuleCompat.init();
	}

}

/*
 * Low-memory helper that calls AppController.release to unregister the package-change receiver
 * when the context is non-null; a null context does nothing.
 */
package com.zaltatro.game;

import android.content.Context;

import com.zaltatro.game.base.common.AppController;

public class LowMemoryCleaner {
	public static void unregisterReceivers(Context context) {
		if (context != null) {
			context = context.getApplicationContext();
			// 反注册应用安装状态广播接收器
			AppController.getInstance().release();
		}
	}
}

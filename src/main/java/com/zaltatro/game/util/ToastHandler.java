/*
 * Lets any thread show a toast by posting the text as message 1 to a main-looper handler, which
 * shows it with GameController's context at handling time; other codes are ignored.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.game.core.GameController;

/**
 * 在主线程显示 Toast
 */
public class ToastHandler {

	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Context context = GameController.getInstance().getContext();
			switch (msg.what) {
			case 1:
				String text = (String) msg.obj;
				ToastUtils.showToast(context, text);
				break;
			default:
				break;
			}
		}

	};

	public static void showToast(String msg) {

		handler.obtainMessage(1, msg).sendToTarget();

	}

}

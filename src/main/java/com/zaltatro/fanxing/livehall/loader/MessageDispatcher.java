/*
 * Base for the loaders: wraps a result and a what code into a message obtained from the Handler
 * and sends it there.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.os.Handler;
import android.os.Message;

/**
 * Handler Msg分发类
 */
public class MessageDispatcher {
	protected void sendResult(Handler handler, Object result, int what) {
		Message message = handler.obtainMessage();
		message.obj = result;
		message.what = what;
		message.sendToTarget();
	}
}

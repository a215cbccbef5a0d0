package com.zaltatro.ktv.android.common.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * The gift and recharge presenters' base: a request's answer goes to the screen as a message on
 * the screen's handler (what = the answer's code, obj = its data or text, arg1/arg2 = numbers).
 */
public class BasePresenter {

	protected Handler mHandler;

	protected Context mContext;

	public BasePresenter(Handler mHandler, Context mContext) {
		this.mHandler = mHandler;
		this.mContext = mContext;
	}

	protected void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected void sendTextMessage(int what, String text) {
		sendMessage(what, text);
	}

	protected void sendArgsMessage(int what, int arg1, int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected void sendArgsTextMessage(int what, int arg1, int arg2, String text) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, text));
	}
}

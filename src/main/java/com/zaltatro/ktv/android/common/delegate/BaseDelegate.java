package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * A part of a karaoke screen with views of its own (a result list, a tip list, a panel): the
 * screen adds it (KtvBaseFragment.addDelegate) and hands it its resume, its pause and its end.
 */
public abstract class BaseDelegate {
	protected final AbsFrameworkFragment fragment;
	protected final Context context;
	private Handler actionHandler;

	public BaseDelegate(AbsFrameworkFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return fragment.getActivity();
	}

	/** The page's message handler: what {@link #sendAction(int)} tells goes to the page there. */
	public void setActionHandler(Handler actionHandler) {
		this.actionHandler = actionHandler;
	}

	/** Looks the part's views up in the page's view. */
	public void bindViews(View view) {
	}

	/** Tells the page (its message handler) of an action of this part. */
	protected void sendAction(int what) {
		sendActionWithData(what, null);
	}

	protected void sendActionWithData(int what, Object data) {
		if (actionHandler != null) {
			actionHandler.sendMessage(obtainMessage(what, data));
		}
	}

	public static Message obtainMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

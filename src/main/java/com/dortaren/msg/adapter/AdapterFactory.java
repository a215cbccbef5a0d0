/*
 * Builds the message list adapter for a MessageType2 value: LIVE_SHOW gives a StarNoticeAdapter,
 * KUGOU_MSG an FxHelpMessageAdapter and LIVE_ROOM a LiveNoticeAdapter; any other type returns
 * null.
 */
package com.dortaren.msg.adapter;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.dortaren.msg.bean.FxMessageContent;

public class AdapterFactory {

	LiveNoticeAdapter.ItemClickListener listener;

	public AdapterFactory() {
		// References the hotfix Hack class when enabled
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void setListener(LiveNoticeAdapter.ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The stored listener is copied into the new adapter at creation, so setListener must be
	 * called first. Adapters created earlier keep their old listener, and KUGOU_MSG adapters get
	 * none.
	 */
	public BaseMessageAdapter create(Context context, MessageType2 type, ImageLoader imageLoader) {
		BaseMessageAdapter<FxMessageContent> adapter = null;
		switch (type) {
		case LIVE_SHOW:
			adapter = new StarNoticeAdapter(context, imageLoader);
			adapter.setListener(listener);
			break;
		case KUGOU_MSG:
			adapter = new FxHelpMessageAdapter(context, imageLoader);
			break;	
		case LIVE_ROOM:
			adapter = new LiveNoticeAdapter(context, imageLoader);
			adapter.setListener(listener);
			break;
		default:
			break;
		}
		return adapter;
	}
}

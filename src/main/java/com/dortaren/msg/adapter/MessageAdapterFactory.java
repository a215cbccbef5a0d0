/*
 * Builds the list adapter for a MessageType2 value and passes it the listener stored by
 * setItemListener, except for KUGOU_MSG, whose adapter gets none.
 */
package com.dortaren.msg.adapter;

import android.content.Context;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.dortaren.msg.bean.FxMessageContent;

public class MessageAdapterFactory {

	LiveNoticeAdapter.ItemClickListener itemListener;
	public void setItemListener(LiveNoticeAdapter.ItemClickListener itemClickListener) {
		this.itemListener = itemClickListener;
	}
	/**
	 * Call setItemListener first: the listener is copied into each adapter at creation, so later
	 * changes don't reach existing adapters. A null message makes the switch throw
	 * NullPointerException.
	 */
	public BaseMessageAdapter createAdapter(Context context, MessageType2 message, ImageLoader mImageLoader) {
		BaseMessageAdapter<FxMessageContent> adapt = null;
		switch (message) {
			case LIVE_ROOM:
				adapt =  new LiveNoticeAdapter(context, mImageLoader);
				adapt.setListener(itemListener);
				break;
			case LIVE_SHOW:
				adapt = new LiveShowAdapter(context, mImageLoader);
				adapt.setListener(itemListener);
				break;
			case STAR_SHOW:
				adapt = new StarShowAdapter(context, mImageLoader);
				adapt.setListener(itemListener);
				break;
			case KUGOU_MSG:
				adapt = new FxHelpMessageAdapter(context, mImageLoader);
				break;
			default:
				break;
		}
		return adapt;
	}
}

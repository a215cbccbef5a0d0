/*
 * Shared base for the message list adapters: it keeps one click listener for subclasses and offers
 * a text helper and an abstract message id getter.
 */
package com.dortaren.msg.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.ListDataAdapter;

/**
 * FxMessageContent here is a type parameter, not the bean class of the same name.
 */
public abstract class BaseMessageAdapter<FxMessageContent> extends
		ListDataAdapter<FxMessageContent> {

	private LiveNoticeAdapter.ItemClickListener listener;

	public BaseMessageAdapter() {
		// References the hotfix Hack class when enabled
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void setListener(LiveNoticeAdapter.ItemClickListener listener) {
		this.listener = listener;
	}

	public LiveNoticeAdapter.ItemClickListener getListener() {
		return listener;
	}

	/**
	 * Null or empty text leaves whatever the view already shows; exceptions are printed and
	 * swallowed.
	 */
	public void setTextIfNotEmpty(String text, TextView view) {
		try {
			if (!TextUtils.isEmpty(text)) {
				view.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract long getMsgId();
}

/*
 * Shows the chat's "more" popup, whose root view is a single tap target. A tap dismisses the
 * window and forwards the root view to the listener from setClickListener. Unlike ChatPopupWindow,
 * each constructor call makes a new window.
 */
package com.zaltatro.ktv.android.chat.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

/**
 * 聊天的更多弹框
 */
public class MorePopupWindow extends PopupWindow {

	private Context context;
	private View contentView;
	private View rootView;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private View.OnClickListener clickListener;

	private View.OnClickListener internalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};

	public MorePopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.ktv_chat_more_popup_layout, null);
		rootView = contentView.findViewById(R.id.ktv_chat_more_popup_view);
		// Only the root view has a listener, so any tap inside the popup counts as the same
		// action.
		rootView.setOnClickListener(internalClickListener);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable lets outside touches dismiss the window on older platform
		// versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
}

/*
 * Shows the long-press menu of a chat row, with copy, delete and send items, as one shared
 * instance. configureForMessage hides every item, then shows only those the message's type and
 * status allow. A tap on any item dismisses the window and forwards the tapped view to the
 * listener from setClickListener, which tells the items apart by id. getPopupHeight gives a height
 * for placing the window, both before and after it has been measured.
 */
package com.zaltatro.ktv.android.chat.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.ChatMsgType;
import com.zaltatro.ktv.R;

/**
 * 聊天弹框
 */
public class ChatPopupWindow extends PopupWindow {

	private Context context;
	private View contentView;
	private View rootView;
	private TextView copyView, deleteView, sendView;
	private View line1, line2;

	/**
	 * This instance is created by the first getInstance call, and later calls return it whatever
	 * context they pass.
	 */
	private static ChatPopupWindow instance;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private View.OnClickListener clickListener;

	private View.OnClickListener internalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The window closes first, then the outside listener, if one is set, gets the tapped
			// item's view.
			dismiss();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};

	public static ChatPopupWindow getInstance(Context context) {
		if (instance == null) {
			instance = new ChatPopupWindow(context);
		}
		return instance;
	}

	private ChatPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.ktv_chat_popup_layout, null);
		rootView = contentView.findViewById(R.id.ktv_chat_popup_view);
		copyView = (TextView) contentView.findViewById(R.id.ktv_chat_popup_copy);
		deleteView = (TextView) contentView.findViewById(R.id.ktv_chat_popup_delete);
		sendView = (TextView) contentView.findViewById(R.id.ktv_chat_popup_send);
		line1 = contentView.findViewById(R.id.ktv_chat_popup_line_1);
		line2 = contentView.findViewById(R.id.ktv_chat_popup_line_2);

		copyView.setOnClickListener(internalClickListener);
		deleteView.setOnClickListener(internalClickListener);
		sendView.setOnClickListener(internalClickListener);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable is set so that outside touches can dismiss the window on older
		// platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	private int defaultHeight = 50;
	private int cachedHeight = 0;

	public int getPopupHeight() {
		// Example: before layout the measured height is 0, so the cache becomes 5, 90 is returned
		// and the next call measures again; a measured 40 caches 45 and returns 45 from then on.
		if (cachedHeight <= 5) {
			cachedHeight = rootView.getMeasuredHeight() + 5;
		}

		// 尚未测量出高度时返回默认值
		return cachedHeight <= 5 ? 90 : cachedHeight;
	}

	private void hideLine1() {
		line1.setVisibility(View.GONE);
	}

	private void showLine1() {
		line1.setVisibility(View.VISIBLE);
	}


	private void hideLine2() {
		line2.setVisibility(View.GONE);
	}


	private void hideCopy() {
		copyView.setVisibility(View.GONE);
	}


	private void showCopy() {
		copyView.setVisibility(View.VISIBLE);
	}


	public void hideDelete() {
		deleteView.setVisibility(View.GONE);
	}

	public void showDeleteText() {
		deleteView.setVisibility(View.VISIBLE);
		deleteView.setText("删除");
	}

	public void hideSend() {
		sendView.setVisibility(View.GONE);
	}

	/**
	 * Send and the second divider are hidden here, and no case in configureForMessage shows them
	 * again.
	 */
	private void hideAllItems() {
		hideLine1();
		hideLine2();
		hideCopy();
		hideDelete();
		hideSend();
	}

	/**
	 * @return true 表示张开气泡
	 */
	public boolean configureForMessage(ChatMsg chatMsg) {

		int type = chatMsg.getType();
		int status = chatMsg.getStatus();
		int operation = chatMsg.getOperation();

		boolean result = true;

		// The shared window keeps the previous message's items, so everything is hidden before
		// choosing again.
		hideAllItems();
		if (type == 1) {
			// 文本消息

			showCopy();// 复制按钮一定显示

			// Delete, with the divider before it, appears only once the message has failed or
			// succeeded.
			if (status == ChatMsg.STATUS.FAIL || status == ChatMsg.STATUS.SUCCESS) {
				// 失败或者成功情况
				showLine1();
				showDeleteText();// 显示删除按钮
			}

		} else if (type == 999) {
			showCopy();// 复制按钮一定显示
			if (status == ChatMsg.STATUS.FAIL || status == ChatMsg.STATUS.SUCCESS) {
				// 失败或者成功情况
				showLine1();
				showDeleteText();// 显示删除按钮
			}
		} else if (ChatMsgType.isInviteMsg(chatMsg.getType())) {
			// 邀请消息
			if (status == ChatMsg.STATUS.FAIL || status == ChatMsg.STATUS.SUCCESS) {
				// 失败或者成功情况
				showDeleteText();// 显示删除按钮
			}
		} else if (type == 11 || type == 9 || type == 8) {
			// These types get no copy item; when their status is neither FAIL nor SUCCESS the
			// method still returns true with every item hidden.
			if (status == ChatMsg.STATUS.FAIL || status == ChatMsg.STATUS.SUCCESS) {
				// 失败或者成功情况
				showDeleteText();// 显示删除按钮
			}
		} else if (type == 10) {
			if (status == ChatMsg.STATUS.FAIL || status == ChatMsg.STATUS.SUCCESS) {
				// 失败或者成功情况
				showDeleteText();// 显示删除按钮
			}
		} else {
			// Any other type gets no items, and false is returned.
			result = false;
		}

		return result;
	}
}

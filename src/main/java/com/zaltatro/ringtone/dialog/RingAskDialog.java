/*
 * Shows a CustomDialog with no title, using the given button mode and a body inflated from a fixed
 * layout. makeBodyView keeps the body's text view so that setMessage and setMessageResId can fill
 * it later.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.res.R;

/**
 * 通用ask dialog
 *
 */
public class RingAskDialog extends CustomDialog {
	private TextView messageText;

	public RingAskDialog(Context context, int buttonMode) {
		super(context);
		configure(buttonMode);
	}

	private void configure(int buttonMode) {
		setButtonMode(buttonMode);
		setTitleVisible(false);
	}
	
	@Override
	protected View makeBodyView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ring_ask_dialog_layout, null);
		messageText = (TextView) view.findViewById(R.id.text);
		return view;
	}

	/**
	 * 设置消息内容
	 */
	public void setMessage(CharSequence message) {
		// messageText is assigned only in makeBodyView, so this throws if called before the body
		// has been made.
		messageText.setText(message);
	}

	public void setMessageResId(int resId) {
		messageText.setText(resId);
	}
}

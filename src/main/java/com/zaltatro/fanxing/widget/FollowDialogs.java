/*
 * Builds a confirmation dialog from an HTML-formatted message and a checkbox, then hands the
 * content view, button labels and click listener to DialogUtils.createDialog. The checkbox starts
 * from the stored "notify_checked" preference, which reads as true when unset.
 */
package com.zaltatro.fanxing.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.util.DialogUtils;

public class FollowDialogs {

	/**
	 * 通知对话框
	 * @param context
	 * @param message
	 * @param doneStr
	 * @param cancelStr
	 * @param listener
	 * @param checkedListener
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static Dialog createConfirmDialog(Context context, String message, String doneStr, String cancelStr,
			final DialogUtils.DialogClickListener listener, final CompoundButton.OnCheckedChangeListener checkedListener) {
		// The layout is inflated with no parent; DialogUtils attaches it to the dialog.
		View contentView = LayoutInflater.from(context).inflate(R.layout.fx_follow_confirm_dialog_layout, null);
		
		TextView textView = (TextView) contentView.findViewById(R.id.fx_follow_dialog_text);
		textView.setText(Html.fromHtml(message));
		CheckBox cb= (CheckBox) contentView.findViewById(R.id.fx_follow_dialog_cb);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The caller's listener is optional; when it is null, checkbox changes are
				// ignored.
				if(checkedListener != null){
					checkedListener.onCheckedChanged(buttonView, isChecked);
				}
			}
		});
		// The change listener is attached before this call, so setChecked reports the stored state
		// to checkedListener whenever it differs from the layout's initial checkbox state.
		boolean isChecked = PrefsManager.getInstance().getBoolean("notify_checked", true);
		cb.setChecked(isChecked);
		
		return DialogUtils.createDialog(context, contentView, doneStr, cancelStr, listener);
	}
}

/*
 * Builds a follow confirmation dialog. It inflates a layout, renders the given text as HTML in its
 * text view, and wires the checkbox so that check changes go to an optional listener. It then
 * unchecks the box and passes the content view, title, OK label and OK callback to
 * DialogUtils.createDialog, returning the dialog that call builds.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DialogUtils;

public class FollowConfirmDialog {

	/**
	 * 创建关注对话框
	 * @param context
	 * @param text 第一行显示的html文本
	 * @param title 对话框title文字
	 * @param okText 确定按钮文字
	 * @param listener 确定按钮的回调
	 * @param checkedChangeListener 复选框的点击事件
	 * @return 对话框
	 */
	@SuppressLint("InflateParams")
	public static Dialog showFollowConfirmDialog(Context context, String text, String title, String okText, DialogUtils.DialogClickListener listener, final CompoundButton.OnCheckedChangeListener checkedChangeListener){
		View contentView = LayoutInflater.from(context).inflate(R.layout.fx_follow_confirm_dialog_layout, null);
		TextView textView = (TextView) contentView.findViewById(R.id.fx_follow_dialog_text);
		textView.setText(Html.fromHtml(text));
		CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.fx_follow_dialog_cb);
		// The wrapper lets callers pass a null listener, because changes are forwarded only when
		// one was supplied.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkedChangeListener != null){
					checkedChangeListener.onCheckedChanged(buttonView, isChecked);
				}
			}
		});
		// This runs after the listener is attached, so a box that was checked in the layout
		// reports an unchecked change to the caller. Either way, every dialog opens unchecked.
		checkBox.setChecked(false);
		return DialogUtils.createDialog(context, contentView, title, okText, listener);
	}
}

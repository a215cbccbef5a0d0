/*
 * Base dialog whose window has no title and whose content must contain an OK button and a cancel
 * button. After a subclass calls setContentView, onContentChanged looks up both buttons by id,
 * throws if either is missing, and makes cancel dismiss the dialog. Subclasses then use the
 * protected setters to replace the listeners, change the labels or hide the cancel button. These
 * setters only work once content has been set, because the button fields are null until then.
 */
package com.zaltatro.ringtone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltatro.resource.R;

/**
 * 此类实现两个按钮的监听，所有的包含两个按钮的对话框都可以继承它
 * 注意:必须先调用 setContentView，两个按钮在 onContentChanged 中通过 findViewById 获取
 */
public class ButtonDialog extends Dialog {

	/** 确定按钮 */
	private Button okButton;
	/** 取消按钮 */
	private Button cancelButton;
	
	protected Context context;

	public ButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// The no-title feature has to be requested before any content is set, so the request is
		// made here in the constructor, ahead of any setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		// The framework calls this on every setContentView. Each content change therefore fetches
		// the buttons again and reattaches the default cancel listener.
		okButton = (Button) this.findViewById(R.id.ringtone_common_dialog_btn_ok);
		if(this.okButton == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.ringtone_common_dialog_btn_ok'");
		}
		cancelButton = (Button) this.findViewById(R.id.ringtone_common_dialog_btn_cancel);
		if (cancelButton == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.ringtone_common_dialog_btn_cancel'");
		}
		
		// Only cancel gets a default listener; OK does nothing until setOkListener is called.
		this.cancelButton.setOnClickListener(dismissListener);
	}

	//默认点击取消按钮的监听事件
	private View.OnClickListener dismissListener =  new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ButtonDialog.this.dismiss();
		}
	
	};

	//设置确定按钮的监听事件
	protected void setOkListener(View.OnClickListener l){
		
		// Requires content to be set first; otherwise okButton is null and this throws a
		// NullPointerException.
		this.okButton.setOnClickListener(l);
	}

	//设置取消按钮的监听事件，会覆盖默认的dismissListener
	protected void setCancelListener(View.OnClickListener l){
		
		this.cancelButton.setOnClickListener(l);
	}

	//设置取消按钮文字
	protected void setCancelText(String str){
		this.cancelButton.setText(str);
	}
	
	//设置确定按钮文字
	protected void setOkText(String str){
		this.okButton.setText(str);
	}

	// Shows or hides the cancel button (a dialog with one button)
	protected void setNegativeButtonVisible(boolean visible) {
		// GONE removes the button from layout entirely and frees its space, unlike INVISIBLE.
		this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

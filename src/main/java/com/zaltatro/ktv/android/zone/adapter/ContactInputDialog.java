/*
 * Shows a one-field dialog for a QQ number or a WeChat ID and hands the typed text to a
 * ContactInputCallback when the positive button is tapped. The constructor binds the views, then
 * picks the hint and keyboard type from its boolean flag. While the dialog is open, its window
 * asks for the soft keyboard to be visible and the layout to resize. On dismissal, the host
 * activity's window is switched to keep the keyboard hidden.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.R;

/**
 * 输入QQ,微信的Dialog
 */
public class ContactInputDialog extends BaseDialog implements android.view.View.OnClickListener{
	
	/**
	 * Assigned in bindViews and null before that, so setHint and setInputText only work once
	 * construction has finished.
	 */
	public EditText inputField;
	private Activity activity;
	private ContactInputCallback callback;
	private View positiveButton;
	private View negativeButton;
	
	/**
	 * 
	 * @param curFragment 所在的Activity
	 * @param callBack 点击响应
	 * @param num true数字 false字母
	 */
	public ContactInputDialog(Activity curFragment, ContactInputCallback callBack, boolean num) {
		super(curFragment);
		this.activity=curFragment;
        getWindow().setSoftInputMode(
        	    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		this.callback=callBack;
		// Relies on contentView being ready once the super constructor returns, and must run
		// before the branch below, which dereferences inputField.
		bindViews(contentView);
		if(num){
			setHint("请输入QQ号码");
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else{
			setHint("请输入微信号");
			inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_contact_input_layout, null);
	}

	/**
	 * 绑定控件
	 * @param convertView
	 */
	public void bindViews(View convertView){

		inputField=(EditText)convertView.findViewById(R.id.ktv_contact_content);
		inputField.requestFocus();
		positiveButton = convertView.findViewById(R.id.positiveButton);
		negativeButton = convertView.findViewById(R.id.negativeButton);
		bindListeners();
	}

	/**
	 * 设置提示
	 * @param msg
	 */
	public void setHint(String msg){
		inputField.setHint(msg);
	}	
	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The text is passed exactly as typed, even when empty. The dialog is dismissed whether or
		// not a callback was supplied.
		if(id == R.id.positiveButton){
			if(callback!=null){
				callback.onClick(v,inputField.getText().toString());
			}
			this.dismiss();
		} else if(id == R.id.negativeButton){
			this.dismiss();
		}
		
	}

	public interface ContactInputCallback {
		public void onClick(View view, String content);
	}

	@Override
	protected void onDismissed() {
		// Runs before the base class handling and changes the activity's window rather than this
		// dialog's window.
		resetInputMode();
		
		super.onDismissed();
	}
	
	public void resetInputMode() {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 设置已经填写的内容
	 * @param msg 内容
	 */
	public void setInputText(String msg) {
		// Null or empty text is ignored, so the hint stays visible. Otherwise the cursor is placed
		// after the last character.
		if (!TextUtils.isEmpty(msg)) {
			inputField.setText(msg);
			inputField.setSelection(inputField.length());
		}
	}
}

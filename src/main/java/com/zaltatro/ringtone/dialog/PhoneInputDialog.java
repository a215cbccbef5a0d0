/*
 * Collects a phone number and a verification code and hands both to an OnPhoneInputListener when
 * OK is tapped with neither field empty. initViews prefills the number saved in RingtonePrefs,
 * wires the buttons and asks for focus and the soft keyboard on the phone field. Both buttons
 * close through the overridden dismiss, which hides the keyboard first.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.RingtonePrefs;

public class PhoneInputDialog extends Dialog{
	
	/**
	 * Receives the raw text of both fields, only after both were found non-empty; the dialog
	 * dismisses itself right after.
	 */
	public interface OnPhoneInputListener {
		void onInput(String phone,String code);
	}
	
	private Context context;
	
	KGInputEditText phoneEdit;
	KGInputEditText codeEdit;
	Button okButton,cancelButton;
	
	private OnPhoneInputListener listener;

	public PhoneInputDialog(Context context) {
		super(context,R.style.dialogStyle);
		setContentView(R.layout.ring_open_rbtdiy_dialog_layout);
		this.context = context;
		initViews();
	}
	
	public void initViews() {
		okButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		phoneEdit = (KGInputEditText)findViewById(R.id.unc_phone_num);
		phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.getEditText().setHint(context.getResources().getString(R.string.ctm_hint_text));
		codeEdit = 	(KGInputEditText)findViewById(R.id.unc_phone_code);
		codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		
		//手机号填写后，页面恢复则自动设置
		if (!TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(context))) {
			phoneEdit.setText(RingtonePrefs.getCtmPhoneNum(context));
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(phoneEdit);
				PhoneInputDialog.this.dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(phoneEdit);
				// Checks run phone first, then code, so with both empty only the phone prompt is
				// shown and the dialog stays open.
				if (TextUtils.isEmpty(phoneEdit.getText())) {
					ToastUtils.show(context, "请输入手机号");
					return ;
				}
				if (TextUtils.isEmpty(codeEdit.getText())) {
					ToastUtils.show(context, "请输入验证码");
					return ;
				}
				// Without a listener, OK still dismisses the dialog and the input is dropped.
				if (listener!=null) {
					listener.onInput(phoneEdit.getText().toString(), codeEdit.getText().toString());
				}
				PhoneInputDialog.this.dismiss();
			}
		});
		
		phoneEdit.getEditText().requestFocus();
		// Focus and the keyboard are asked for again on the UI thread 500 ms later, once the
		// dialog window is up.
		phoneEdit.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				phoneEdit.getEditText().requestFocus();
				showKeyboard(phoneEdit.getEditText());
			}
		}, 500);
	}
	
	public void showKeyboard(View view) {
		InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the dismiss
		// override does.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}	
	
	
	public void hideKeyboard(View view) {
		// The window token comes from whatever view has focus; if nothing is focused the lookup
		// throws, the exception is swallowed and the keyboard is left as it is.
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	} 
	
	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss, while the focused view still belongs to a
		// live window.
		hideKeyboard(codeEdit);
		super.dismiss();
	}
	
	public void setListener(OnPhoneInputListener inferface){
		this.listener = inferface;
	}

}

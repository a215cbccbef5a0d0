/*
 * Asks for a name for a newly made ringtone, prefilled with the given title. OK with a non-empty
 * name sends a message with what=1 carrying the name to the caller's handler, starts a statistics
 * report on a new thread and dismisses; cancel only dismisses. The caller's handler also runs the
 * delayed keyboard show, so it must be bound to a running looper.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;

public class SaveRingDialog extends Dialog{
	
	private Handler handler;
	private String defaultTitle;//默认的对话框名称
	private InputMethodManager inputMethod;//软键盘弹出方式管理
	private EditText titleEdit;//名称编辑框
	private Activity activity;
	private Button okButton,cancelButton;
	
	/**
	 * Chooses which statistics report the OK path sends.
	 */
	private boolean fromSettings = false;//判断是否是从我的设置的彩铃里操作过来

	public SaveRingDialog(Activity context, Handler mhandler,String title,boolean isFromDialogSetting) {
		super(context,R.style.dialogStyle);
		this.handler = mhandler;
		this.defaultTitle = title;
		this.inputMethod = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity = context;
		fromSettings = isFromDialogSetting;
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.ring_savedialog);
		okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
		cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		
		// clickListener is a field initializer, so it is already set when the constructor calls
		// initViews.
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
		titleEdit = (EditText)findViewById(R.id.search_view_mEditText);
		titleEdit.setText(defaultTitle);
		titleEdit.requestFocus();
		// The keyboard is shown 500 ms later through the caller's handler, once the dialog window
		// is up.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputMethod.showSoftInput(titleEdit, 0);
			}
		}, 500);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
	}
	
	//确定与取消按钮
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			int id = v.getId();
			if(id == R.id.ringtone_common_dialog_btn_ok){
				CharSequence title = titleEdit.getEditableText().toString();
				// An empty name shows a toast and returns early, which leaves the dialog open and
				// skips the keyboard hide at the end.
				if(title.length()<=0){//如果名字没填
					RingtoneUtils.showToastWithDuration(getContext(), getContext().getString(R.string.set_music_filename), 0);
					return;
				} else {//保存音频铃声并返回选择界面
					msg.what = 1;
					// obj holds the name as a String taken from the Editable, so later edits in
					// the field do not change it.
					msg.obj = title;
					handler.sendMessage(msg);
					inputMethod.hideSoftInputFromWindow(titleEdit.getWindowToken(),0);
					
					/*本地-制作铃声*/
					if (fromSettings) {
						// The report runs on its own thread so it does not block the click, and
						// nothing waits for its result.
						new Thread(){
							@Override
							public void run() {
								new RingtoneDataLoader().reportStatistics(activity, 5, 2, 4, 0);
								LogUtil.debug("zkzhou_ring", "本地-完成制作铃声");
							}
						}.start();
					} else {
					    /*铃声模块-完成制作*/
						new Thread(){
							@Override
							public void run() {
								new RingtoneDataLoader().reportStatistics(activity, 5, 2, 8, 0);
								LogUtil.debug("zkzhou_ring", "铃声模块-完成制作铃声");
							}
						}.start();
					}
					
					SaveRingDialog.this.dismiss();
				}
			}
			else if(id == R.id.ringtone_common_dialog_btn_cancel){//取消
				SaveRingDialog.this.dismiss();
			}
			// Reached after OK with a name or after cancel, so the keyboard is hidden even once
			// the dialog is dismissed.
			inputMethod.hideSoftInputFromWindow(titleEdit.getWindowToken(),0);
		}
	};
	
	
}

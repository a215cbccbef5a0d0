/*
 * Collects a feedback text and a contact string and, when launched with a photo id, submits them
 * as a question about that photo. onCreate reads the "photoId" extra and wires a 140-character
 * limit and a submit button. A click hides the keyboard, stops if the network check fails, and
 * calls submitFeedback. submitFeedback trims and validates both fields, prefixes the device model
 * and sends the request through PhotoQuestionRequest behind a loading dialog. The toast and
 * progressDialog fields are shared with onDestroy, which cancels whichever of them exist.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.common.utils.TextLimitWatcher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.information.request.PhotoQuestionRequest;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class FeedbackActivity extends DelegateSwipeBackActivity
{
	/** 问题描述 */
	private EditText contentEdit;
	/** 联系方式 */
	private EditText contactEdit;
	/** 提交按钮 */
	private Button submitButton;
	/** 提示信息 */
	private Toast toast;
	/** 加载ProgressDialog */
	private Dialog progressDialog;
	
	/**
	 * Set to -1 when the intent has no "photoId" extra; submitFeedback sends a request only when
	 * this differs from -1.
	 */
	private long photoId;
	/**
	 * Used to delay finish() by 1000 ms after a successful submission, so the success toast
	 * appears before the screen closes.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_feedback_activity);
		
		enableTitleBar();
		getTitleBar().setMoreVisible(false);
		
        photoId = getIntent().getLongExtra("photoId", -1);
		
		initTitleBar();
		initViews();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (toast != null)
		{
			toast.cancel();
		}
		
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitleBar()
	{
		getTitleBar().setTitle(getString(R.string.settings_item_feedback));
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		contentEdit = (EditText) findViewById(R.id.edit_content);
		contactEdit = (EditText) findViewById(R.id.setting_contact_edit);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		// 设置限制字数
		TextLimitWatcher editTextWatcher = new TextLimitWatcher(this, contentEdit);
		editTextWatcher.setMaxLength(140);
		editTextWatcher.setLimitTip("意见反馈字数不能超过");
		contentEdit.addTextChangedListener(editTextWatcher);
		
		// 提交按钮
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The keyboard is hidden before the network check, so it closes even when the
				// click is rejected for lack of a connection.
				AndroidUtil.hideKeyboard(hostActivity);
				if (!ToastUtil.checkNetwork(getActivity()))
				{
					return;
				}
				submitFeedback();
			}
		});
	}
	
	/**
	 * 提交反馈
	 */
	private void submitFeedback()
	{
		// Both inputs are trimmed, so a field holding only spaces counts as empty below.
		String content = contentEdit.getText().toString().trim();
		String qq = contactEdit.getText().toString().trim();
		
		// Content is checked before the contact field, so when both are empty only the content
		// message is shown.
		if (TextUtils.isEmpty(content))
		{
			toast = ToastUtils.show(activity, "内容不能为空");
			return;
		}
		else if (TextUtils.isEmpty(qq))
		{
			toast = ToastUtils.show(activity, "请先填写联系资料");
			return;
		}
		else
		{
			// With Build.MODEL "X1" and text "crash" the sent content is "Android:[X1]crash"; with
			// an empty model it becomes "Android:crash".
			if (TextUtils.isEmpty(Build.MODEL)) {
				content = "Android:" + content;
			}else{
				content = "Android:[" + Build.MODEL + "]" + content;
			}
		}

		if(photoId != -1){
			// The dialog is kept in progressDialog so both callbacks and onDestroy can cancel it.
			progressDialog = DialogHelper.showLoadingDialog(activity, R.string.waiting);
			PhotoQuestionRequest protocol = new PhotoQuestionRequest(activity);
			protocol.sendPhotoQuestion(photoId, content, qq, new PhotoQuestionRequest.PhotoQuestionCallback()
			{
			
				@Override
	            public void onSuccess(Boolean object) {
					progressDialog.cancel();
					toast = ToastUtils.show(activity, "反馈成功");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
	            }

	            @Override
	            public void onError(int code, String msg, ErrorType type) {
	        		progressDialog.cancel();
					// Code 14 shows the shared maintenance toast instead of the server message.
					if (code != 14) {
						toast = ToastUtils.show(activity, msg);
					}else{
						ToastUtil.showMaintenanceToast(getActivity());
					}
	            }
			});
		}
		
	}
}

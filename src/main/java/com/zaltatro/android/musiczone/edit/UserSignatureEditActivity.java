/*
 * Lets the user edit a signature capped at 30 characters, with a counter showing how many
 * characters remain. Tapping the title's right-hand text posts the current text to
 * SignatureUpdateHandler on a work looper. That handler calls the update protocol, broadcasts the
 * new value on success, and reports to ResultHandler on the main thread. ResultHandler shows a
 * toast and then either closes the page after a delay or dismisses the progress dialog on failure.
 * onResume forces the soft keyboard open on the input.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.useraccount.protocol.UserInfoUpdateProtocol;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.HashMap;

/**
 * @Description:个人签名修改页
 **/

public class UserSignatureEditActivity extends DelegateActivity {

	private String userId;
	private String fieldName;
	private TextView counterText;
	private EditText signatureInput;
	private String originalSignature;

	/**
	 * messageSave goes to saveHandlerThread and the rest to saveHandler. Because they go to
	 * different handlers, messageSave and messageFail can both be 1.
	 */
	private final int messageSave = 1;
	private final int messageSuccess = 0;
	private final int messageFail = 1;
	private final int messageFinish = 2;
	private final int messageDuplicate = 3;

	/**
	 * Despite its name, this is the handler on the work looper that performs the network save.
	 */
	private SignatureUpdateHandler saveHandlerThread;
	/**
	 * Created in onCreate on the main thread, so it binds to the main looper and may touch the UI.
	 */
	protected ResultHandler saveHandler;

	protected class SignatureUpdateHandler extends Handler {
		public SignatureUpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case messageSave:
				UserInfoUpdateProtocol protocol = new UserInfoUpdateProtocol();
				HashMap<String, String> info = new HashMap<String, String>();
				// The input text is captured on the UI thread when the save is tapped and is
				// passed in the message.
				String signature = (String) msg.obj;
				info.put("signature", signature);
				int errCode = protocol.updateUserInfo(userId, info, false);
				if (errCode == 0) {
					Intent intent = new Intent(
							"com.zaltatro.android.action.user_signature_update");
					intent.putExtra("signature", signature);
					sendBroadcast(intent);
					saveHandler.removeMessages(messageSuccess);
					saveHandler.sendEmptyMessage(messageSuccess);
				} else {
					saveHandler.removeMessages(messageFail);
					saveHandler.sendEmptyMessage(messageFail);
				}
				break;
			}
		}
	}

	protected class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case messageSuccess:
				Toast.makeText(mContext, "\u4fee\u6539" + fieldName + "\u6210\u529f", Toast.LENGTH_SHORT).show();
				// Closing is delayed 500 ms. The progress dialog stays up until messageFinish
				// dismisses it.
				saveHandler.sendEmptyMessageDelayed(messageFinish, 500);
				break;
			case messageFail:
				Toast.makeText(mContext, "\u4fee\u6539" + fieldName + "\u5931\u8d25", Toast.LENGTH_SHORT).show();
				// Failure dismisses the dialog but keeps the page open, so the user can edit and
				// retry.
				dismissProgressDialog();
				break;
			case messageDuplicate:
				Toast.makeText(mContext,
						"\u4fee\u6539" + fieldName + "\u5931\u8d25,\u8f93\u5165\u7684" + fieldName + "\u4e0e\u73b0\u6709\u76f8\u540c\uff01", Toast.LENGTH_SHORT)
						.show();
				break;
			case messageFinish:
				dismissProgressDialog();
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_signature_edit_activity);
		initDelegates();
		Intent intent = getIntent();
		userId = intent.getStringExtra("uid");
		// The starting text placed in the input by initSignatureInput.
		originalSignature = intent.getStringExtra("signature");
		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitle("\u7f16\u8f91\u7b7e\u540d");
		fieldName = "\u7b7e\u540d";
		getTitleDelegate().setRightTextVisible(true);
		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setQueueButtonVisible(false);
		getTitleDelegate().setOnRightTextClickListener(new ListDelegate.OnRightTextClickListener() {

			public void onRightTextClick(View v) {
				boolean isAvalidNetSetting = NetworkUtils
						.isNetworkAvailable(getApplicationContext());
				if (isAvalidNetSetting == false) {
					showToast(R.string.no_network);
					return;
				}
				// Clears any unsent save, so repeated taps before it runs send only the latest
				// text.
				saveHandlerThread.removeMessages(messageSave);
				saveHandlerThread.sendMessage(saveHandlerThread.obtainMessage(messageSave,
						signatureInput.getText().toString()));
				// The dialog is dismissed only by the failure or finish branches of ResultHandler.
				showProgressDialog();
				if (signatureInput != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(signatureInput.getWindowToken(),
							0);
				}
			}
		});
		initSignatureInput();
		saveHandlerThread = new SignatureUpdateHandler(getWorkLooper());
		saveHandler = new ResultHandler();
	}

	private void setSoftInputAdjust() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		setSoftInputAdjust();
		signatureInput.requestFocus();
		// Posting defers showSoftInput until the view's message queue runs, after focus has been
		// requested.
		signatureInput.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(signatureInput, 0);
			}
		});
	}

	private void initSignatureInput() {
		signatureInput = (EditText) findViewById(R.id.user_signature_edit);
		signatureInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = signatureInput.getText();
				int len = editable.length();
				// Anything past 30 characters is cut off and the cursor is clamped. For example,
				// with 31 characters and the cursor at 31, the text becomes 30 characters and the
				// cursor moves to 30.
				if (len > 30) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, 30);
					// setText fires this listener again with 30 characters. That inner call skips
					// truncation and only updates the counter.
					signatureInput.setText(newStr);
					editable = signatureInput.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
				// Shows the characters left: 12 characters typed gives "18".
				if (counterText != null) {
					int limit = 30 - editable.length();
					counterText.setText(String.valueOf(limit));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		signatureInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Moves the cursor to the end of the text whenever the input gains focus.
					signatureInput.setSelection(signatureInput.getText()
							.length());
				}
			}
		});

		// counterText is assigned before setText, so the listener's first call shows the correct
		// remaining count for the original signature.
		counterText = (TextView) findViewById(R.id.user_signature_edit_count);
		signatureInput.setText(originalSignature);
	}
}

/*
 * Bottom dialog with one text field and a confirm button. It resizes its window above the soft
 * keyboard so the field stays visible. The field is cleared each time the dialog shows. Confirm
 * passes the text to the listener and then closes, and Back closes without calling the listener.
 * Callers can adjust the field's input type, maximum length and hint.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.ktv.R;

/**
 * 通用的输入框弹窗，用于软键盘弹起时，不遮挡输入框
 */
public class InputDialog extends BaseDialog implements View.OnClickListener {
	private OnInputConfirmListener listener;
	public EditText inputView;
	private Button confirmButton;

	public InputDialog(Context activity, OnInputConfirmListener callBack) {
		super(activity);
		// Only the resize flag is set, so unlike CommentInputDialog the keyboard does not open
		// automatically with the window.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		listener = callBack;
		bindViews(contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_input_dialog_layout, null);
	}

	public void bindViews(View view) {
		inputView = (EditText) view.findViewById(R.id.ktv_input_content);
		inputView.requestFocus();
		confirmButton = (Button) view.findViewById(R.id.ktv_confirm);
		bindListeners();
		applyWindowParams();
	}

	@Override
	protected void onShown() {
		super.onShown();
		// Text set before show is erased here, so a reused dialog always opens empty.
		inputView.setText("");
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is handled on the key-down event and consumed. Every other key returns
				// false and keeps its default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void setInputType(int inputType) {
		inputView.setInputType(inputType);
	}

	public void setMaxLength(int length) {
		// setFilters replaces every existing filter, so the length limit is the only one left.
		// With setMaxLength(20), pasted text is cut to 20 characters.
		InputFilter[] fArray = new InputFilter[] { new InputFilter.LengthFilter(length) };
		inputView.setFilters(fArray);
	}
	
	/**
	 * 设置输入框的hint
	 * @param hint 输入框的hint文本
	 */
	public void setHint(String hint) {
		inputView.setHint(hint);
	}

	/**
	 * 输入确认的回调
	 */
	public interface OnInputConfirmListener {
		public void onClick(View sender, String content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_confirm) {
			if (listener != null) {
				listener.onClick(v, inputView.getText().toString());
			}
			// The dialog closes after confirm even when no listener is set.
			this.dismiss();
		}
	}
}

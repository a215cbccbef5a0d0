package com.zaltatro.ktv.android.common.widget.emoticonKeyBoard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's input field: tells its listener each change of the text.
 */
public class EmoticonsEditText extends EditText {

	public interface OnTextChangedInterface {
		void onTextChanged(CharSequence text);
	}

	private OnTextChangedInterface onTextChangedInterface;

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextChangedInterface(OnTextChangedInterface listener) {
		onTextChangedInterface = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (onTextChangedInterface != null) {
			onTextChangedInterface.onTextChanged(text);
		}
	}
}

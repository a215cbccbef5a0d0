package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;

import com.zaltatro.common.dialog8.DialogCallback;

import java.util.Arrays;

/**
 * A karaoke dialog that offers a list of options under its body; a press of one is told to the
 * option listener (DialogCallback.onOptionClick, with the option's position).
 */
public abstract class OptionDialog extends KtvBaseDialog {

	public OptionDialog(Context context) {
		super(context);
	}

	public void setOptions(String[] options) {
		addOptions(Arrays.asList(options));
	}

	/** A dialog that is its own listener gets its presses through its own overrides. */
	public void setOptionClickListener(DialogCallback listener) {
		if (listener != this) {
			setOnOptionClickListener(listener);
		}
	}

	/** Open, so that a subclass that is its own DialogCallback keeps the press. */
	@Override
	public void onPositiveClick() {
		super.onPositiveClick();
	}
}

package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.dialog8.CustomDialog;

/**
 * The karaoke's dialog with a title, a body that the subclass inflates and the app's buttons
 * (the host's CustomDialog); the subclass names its buttons in initButtons.
 */
public abstract class KtvBaseDialog extends CustomDialog {

	public KtvBaseDialog(Context context) {
		super(context);
		initButtons();
	}

	@Override
	protected View createContentView() {
		return createContentView(LayoutInflater.from(getContext()));
	}

	protected abstract View createContentView(LayoutInflater inflater);

	public void initButtons() {
	}

	public void setPositiveButtonText(CharSequence text) {
		setPositiveText(text);
	}

	/** Shows view in the title's place (the recharge dialog's amount row). */
	public void setTitleView(View view) {
		ViewGroup header = (ViewGroup) getTitleView().getParent();
		header.addView(view, header.indexOfChild(getTitleView()));
		getTitleView().setVisibility(View.GONE);
	}

	/** One button under the body, with text, that closes the dialog. */
	public void setCloseText(CharSequence text) {
		setButtonMode(MODE_NEGATIVE_ONLY);
		setNegativeText(text);
	}
}

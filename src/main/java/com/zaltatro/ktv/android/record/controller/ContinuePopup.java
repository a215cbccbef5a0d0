/*
 * Full-screen popup with a continue button. Tapping the button or anywhere on its layout dismisses
 * it. Every dismissal, including outside touches and the back key, calls
 * OnContinueClickListener.onContinue with a null view, once a listener has been set with
 * setClickListener.
 */
package com.zaltatro.ktv.android.record.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;

public class ContinuePopup extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View contentView;
	private DrawableCenterTextView continueText;
	private OnContinueClickListener clickListener;

	public ContinuePopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.ktv_record_continue, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		initViews();
	}

	private void initViews() {
		continueText = (DrawableCenterTextView) contentView.findViewById(R.id.ktv_record_continue_tv);
		continueText.setOnClickListener(this);
		// The whole layout dismisses as well, so a tap anywhere on the cover counts as continue.
		contentView.findViewById(R.id.ktv_record_continue_layout).setOnClickListener(this);
		setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				if(clickListener != null){
					// The view is always null here, so listeners must not rely on it.
					clickListener.onContinue(null);
				}
			}});
	}

	public void showAtParent(View parent) {
		// Placed at the parent window's top-left with no offset; the FILL_PARENT size makes it
		// cover the window.
		this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	public void setClickListener(OnContinueClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnContinueClickListener {
		void onContinue(View v);
	}
}

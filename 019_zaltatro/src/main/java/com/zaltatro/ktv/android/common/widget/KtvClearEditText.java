/*
 * Wraps an inflated search EditText with a clear button and a divider that show only while the
 * field has focus and contains text. Focus and text-change callbacks both feed
 * setClearIconVisible. Clicking the button empties the field, which fires the text watcher again.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

/**
 * 删除键隐藏逻辑处理
 */
public class KtvClearEditText extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private EditText mEditText;
	private View mClearDrawable;
	private View mDivider;

	/**
	 * Cached in onFocusChange so that onTextChanged ignores edits made while the field is
	 * unfocused, such as setText from code.
	 */
	private boolean hasFoucs; // 输入框获取焦点状态

	public KtvClearEditText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ktv_search_edit_text_layout, this);
		this.init();
	}

	public KtvClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ktv_search_edit_text_layout, this);
		this.init();
	}

	private void init() {
		// The inflated layout must contain these ids; init runs after inflation so the lookups
		// find them.
		mClearDrawable = findViewById(R.id.search_delete_btn);
		mEditText = (EditText) findViewById(R.id.ktv_et_search);
		mDivider = findViewById(R.id.search_bar_divider);
		this.setClearIconVisible(false);
		mEditText.setOnFocusChangeListener(this);
		mEditText.addTextChangedListener(this);
		mClearDrawable.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(mEditText.getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * The divider follows the clear button; GONE also removes both from layout.
	 */
	protected void setClearIconVisible(boolean visible) {
		if (null != mClearDrawable) {
			mClearDrawable.setVisibility(visible ? View.VISIBLE : View.GONE);
			mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// Shifts right by up to 10 px. CycleInterpolator repeats counts sine cycles across the
		// 1000 ms duration, so counts equals shakes per second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		 translateAnimation.setInterpolator(new CycleInterpolator(counts));

		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public EditText getEditText() {
		return mEditText;
	}

	@Override
	public void onClick(View v) {
		// Fires onTextChanged with empty text, which hides the button while the field is focused.
		mEditText.setText("");
	}

}

/*
 * Combines an inflated EditText, a clear button and a divider into a search box. The view
 * registers itself as focus, text and click listener on those children. The clear button and
 * divider are shown only when there is text and the field has focus, or when always-show is set.
 * Clicking the button empties the text, and any change that leaves the text empty notifies
 * OnTextCleanListener.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;

public class KtvClearEditText extends LinearLayout implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {

	private View mClearDrawable;
	private EditText mEditText;
	private View mDivider;
	private boolean hasFoucs;
	private OnTextCleanListener onTextCleanListener;
	private boolean isHideDivider=false;
	/**
	 * Lets the clear button follow the text length even without focus; it is read by onFocusChange
	 * and onTextChanged.
	 */
	private boolean isAlwaysShowDelIcon=false;
	
	public KtvClearEditText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ktv_search_edit_text_layout, this);
		init();
	}

	public KtvClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ktv_search_edit_text_layout, this);
		init();
	}

	/**
	 * Child views must be found before setClearIconVisible is called, since it touches both the
	 * button and the divider; the icon starts hidden.
	 */
	private void init() {
		mClearDrawable = findViewById(R.id.search_delete_btn);
		mEditText=(EditText) findViewById(R.id.ktv_et_search);
		mDivider=findViewById(R.id.search_bar_divider);
		setClearIconVisible(false);
		mEditText.setOnFocusChangeListener(this);
		mEditText.addTextChangedListener(this);
		mClearDrawable.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		// On focus loss the icon hides unless always-show is set, in which case it keeps following
		// the text length.
		if (hasFocus||isAlwaysShowDelIcon) {
			setClearIconVisible(mEditText.getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	public void setClearIconVisible(boolean visible) {
		if(mClearDrawable!=null){
			mClearDrawable.setVisibility(visible ? VISIBLE : GONE);
			// The divider follows the icon unless setHideDivider(true) was called, which keeps it
			// gone either way.
			if(isHideDivider){
				mDivider.setVisibility(GONE);
			}else{
				mDivider.setVisibility(visible==false?GONE:VISIBLE);
			}
			
		}
		
	}

	/** The song search's box: its hint, one line, and the keyboard's search key. */
	public void initSearchSongView() {
		mEditText.setHint(R.string.ktv_search_song_hint);
		mEditText.setSingleLine(true);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	public void setOnTextCleanListener(OnTextCleanListener onTextCleanListener) {
		this.onTextCleanListener = onTextCleanListener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus or always-show, typing does not change the icon, so text set from code
		// while unfocused leaves it hidden.
		if (hasFoucs||isAlwaysShowDelIcon) {
			setClearIconVisible(s.length() > 0);
		} 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		 // Fires on every change that leaves the field empty, including the setText("") done by
		 // the clear button.
		 if (TextUtils.isEmpty(getEditText().getText().toString())&&onTextCleanListener!=null) {
			onTextCleanListener.onTextClean();
		}
	}
	
	public void setHideDivider(boolean isHideDivider){
		this.isHideDivider=isHideDivider;
	}
	
	public void setAlwaysShowDelIcon(boolean isAlwaysShowDelIcon){
		this.isAlwaysShowDelIcon=isAlwaysShowDelIcon;
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * A 10 px horizontal shift whose interpolator repeats CycleTimes times over 1000 ms;
	 * setShakeAnimation uses 5 cycles.
	 */
	public static Animation shakeAnimation(int CycleTimes) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public EditText getEditText() {
		return mEditText;
	}

    @Override
    public void onClick(View v) {
        // Emptying the text goes through the text watcher, so the icon is updated and the clean
        // listener is notified.
        mEditText.setText("");
    }

	public interface OnTextCleanListener {
		void onTextClean();
	}

}

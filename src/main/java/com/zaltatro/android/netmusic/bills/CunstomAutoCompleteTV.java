/*
 * An AutoCompleteTextView that tracks its own drop-down state in a flag, caps the drop-down height
 * when there are more than six suggestions, and lets Back hide the keyboard before the popup.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class CunstomAutoCompleteTV extends AutoCompleteTextView {
	/**
	 * Set by showDropDown, dismissDropDown and setShowing; calling setShowing directly can make it
	 * differ from isPopupShowing.
	 */
	private boolean dropDownShowing;

	public CunstomAutoCompleteTV(Context context) {
		super(context);
	}

	public CunstomAutoCompleteTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CunstomAutoCompleteTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isDropDownShowing(){
		return dropDownShowing;
	}
	
	public void setShowing(boolean isShowing){
		dropDownShowing = isShowing;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// While the popup is open, Back only hides the soft keyboard and is consumed; if nothing
		// was hidden, the key passes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPopupShowing()) {
				InputMethodManager inputManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null && inputManager.isActive()) {
					if (inputManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
						return true;
					}
				}
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void showDropDown() {
		super.showDropDown();
		dropDownShowing = true;
		// Seven or more suggestions get a fixed 372-pixel height (COMPLEX_UNIT_PX returns the
		// value unchanged); six or fewer wrap their content. An adapter must be set.
		if (getAdapter().getCount() > 6) {
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 372.0F, getResources().getDisplayMetrics());
			setDropDownHeight((int) height);
		} else {
			setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
		dropDownShowing = false;
	}

	/** The suggestions were replaced: filters them again by the text typed so far. */
	public void refreshDropDown() {
		if (enoughToFilter()) {
			performFiltering(getText(), 0);
		}
	}

	public void matchDropDownWidthToScreen() {
		// Uses the full display width in pixels, whatever the view's own width.
		setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
	}
}

/*
 * Skinned icon button that always shows toggle_menu_selector and can report itself pressed through
 * clickStatus.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.widget.SkinBasicIconBtn;
import com.zaltatro.ringtone.R;

/**
 * 切换按钮，并且按下切换
 *
 */
public class BtnToggleMenu extends SkinBasicIconBtn {


	public BtnToggleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);


	}
	private boolean clickStatus;

	//切换按钮,并且刷新状态
	private void setClickStatus(boolean isClickStatus){

		clickStatus = isClickStatus;

		//刷新btn
	    this.drawableStateChanged();

	}

	@Override
	public boolean isPressed() {
		// While clickStatus is true the button reports pressed whatever the touch state; otherwise
		// the real state is returned.
		return clickStatus ? true : super.isPressed();
	}

	//设置drawable,忽略传入的resId
	@Override
	public void setImageResource(int resId){

		super.setImageResource(R.drawable.toggle_menu_selector);

	}

}

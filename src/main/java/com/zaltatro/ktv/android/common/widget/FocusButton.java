/*
 * A text button whose text, left icon, background and tint follow an integer status from 0 to 3.
 * setFocusStatus draws the regular size and setBigFocusButtonStatus the big one, and both store
 * the status for getFocusStatus. Values outside 0 to 3 are stored but leave the look unchanged.
 * Clicks are forwarded to the listener set with setOnBtnClickListener only while the flag set by
 * setClickable is true.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;

public class FocusButton extends DrawableCenterTextView {

	private int focusStatus;
	private Context mContext;
	/**
	 * Backs the overridden isClickable and setClickable, which do not call super; the internal
	 * listener from init reads only this flag.
	 */
	private boolean clickable;
	private View.OnClickListener onClickListener;

	public FocusButton(Context context) {
		super(context);
		init(context);
	}

	public FocusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FocusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// This gate stays installed as the view's listener; callers attach theirs through
		// setOnBtnClickListener, since calling setOnClickListener would replace the gate.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((FocusButton.this.clickable)
						&& (FocusButton.this.onClickListener != null))
					FocusButton.this.onClickListener.onClick(v);
			}
		});
	}

	/**
	 * Only cases 0 and 3 differ from updateFollowButtonState: case 0 uses the big icon and
	 * background, and case 3 the big chat selectors. Cases 1 and 2 are identical in both methods.
	 */
	protected void updateBigFollowButtonState(int followState) {
		Drawable bg;
		switch (followState) {
		case 0:
			setFollowBtn(R.drawable.ktv_no_focus_big, "关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_big_bg_selector);
			setTextColor(mContext.getResources().getColor(
					R.color.white));
			bg = getBackground();
			// The theme filter is applied after the new background resource is set, so it tints
			// the freshly set drawable.
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 1:
			setFollowBtn(R.drawable.ktv_have_focus, "已关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_bg_selector);
			setTextColor(mContext.getResources().getColor(R.color.white));
			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 2:
			setFollowBtn(R.drawable.ktv_each_focus, "相互关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_bg_selector);
			setTextColor(this.mContext.getResources().getColor(R.color.white));
			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 3:
			setFollowBtn(R.drawable.ktv_private_chat_big_selector, "私聊");
			setBackgroundResource(R.drawable.ktv_btn_private_chat_big_bg_selector);

			// Case 3 alone uses the theme text color and also tints the left icon; index 0 of
			// getCompoundDrawables is the left drawable just set by setFollowBtn.
			setTextColor(SkinManager.getThemeTextColor(this.mContext));

			Drawable leftDrawable = getCompoundDrawables()[0];
			leftDrawable.setColorFilter(SkinManager.getThemeColorFilter());

			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
		}
	}

	protected void updateFollowButtonState(int followState) {
		Drawable bg;
		switch (followState) {
		case 0:
			setFollowBtn(R.drawable.ktv_no_focus, "关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_bg_selector);
			setTextColor(this.mContext.getResources()
					.getColor(R.color.white));
			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 1:
			setFollowBtn(R.drawable.ktv_have_focus, "已关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_bg_selector);
			setTextColor(this.mContext.getResources()
					.getColor(R.color.white));
			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 2:
			setFollowBtn(R.drawable.ktv_each_focus, "相互关注");
			setBackgroundResource(R.drawable.ktv_btn_focus_bg_selector);
			setTextColor(this.mContext.getResources()
					.getColor(R.color.white));
			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
			break;
		case 3:
			setFollowBtn(R.drawable.ktv_private_chat_small_selector, "私聊");
			setBackgroundResource(R.drawable.ktv_btn_private_chat_small_bg_selector);

			setTextColor(SkinManager.getThemeTextColor(this.mContext));

			Drawable leftDrawable = getCompoundDrawables()[0];
			leftDrawable.setColorFilter(SkinManager.getThemeColorFilter());

			bg = getBackground();
			bg.setColorFilter(SkinManager.getThemeColorFilter());
		}
	}

	/**
	 * Places the icon at its intrinsic size on the left and clears any top, right and bottom
	 * drawables.
	 */
	private void setFollowBtn(int drawabledId, String text) {
		setText(text);
		setCompoundDrawablesWithIntrinsicBounds(this.mContext.getResources()
				.getDrawable(drawabledId), null, null, null);
	}

	public int getFocusStatus() {
		return this.focusStatus;
	}

	public void setFocusStatus(int focusStatus) {
		this.focusStatus = focusStatus;
		updateFollowButtonState(focusStatus);
	}

	public void setBigFocusButtonStatus(int focusStatus) {
		this.focusStatus = focusStatus;
		updateBigFollowButtonState(focusStatus);
	}

	@Override
	public boolean isClickable() {
		return this.clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setOnBtnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}

/*
 * A two-state toggle: a FrameLayout holding a thumb image. The unchecked state places the thumb at
 * the left on an unchecked background; the checked state places it at the right on a background
 * tinted with the skin accent color. A click flips the state, redraws through updateState and then
 * notifies the listener. setChecked redraws without notifying. Which unchecked background is used
 * depends on whether the deep theme was active at construction.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.util.GameUtils;

public class GameSwitchButton extends FrameLayout {
	private ImageView thumb;
	private Drawable checkedBg;
	private Drawable uncheckedBg;
	private boolean checked = false;

	public GameSwitchButton(Context context) {
		this(context, null);
	}

	public GameSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = new ImageView(context);
		thumb.setImageResource(R.drawable.game_switch_thumb);
		// The theme is checked once, so a later theme switch does not change an existing button's
		// unchecked background.
		boolean isDeep = SkinUtil.isDeepTheme();
		if (isDeep)
			uncheckedBg = getResources().getDrawable(R.drawable.game_switch_deep_uncheck_bg);
		else
			uncheckedBg = getResources().getDrawable(R.drawable.game_switch_uncheck_bg);
		checkedBg = getResources().getDrawable(R.drawable.game_switch_checked_bg);
		checkedBg.setColorFilter(SkinManager.getInstance().getColorFilter(
				SkinManager.getInstance().getColor(SkinColor.ACCENT)));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left gravity matches the initial unchecked state and background set just below.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		checked = false;
		setPadding(GameUtils.dpToPx(3.0F), 0, GameUtils.dpToPx(3.0F), 0);
		addView(thumb, params);
		setBackgroundDrawable(uncheckedBg);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is flipped and the view redrawn before the listener runs, so the
				// listener always receives the new value.
				if (checked)
					checked = false;
				else
					checked = true;
				updateState(checked);
				if (checkChangeListener != null) {
					checkChangeListener.onCheckChanged(checked);
				}
			}
		});
	}

	private OnCheckChangeListener checkChangeListener;

	public OnCheckChangeListener getCheckChangeListener() {
		return checkChangeListener;
	}

	public void setCheckChangeListener(OnCheckChangeListener checkChangeListener) {
		this.checkChangeListener = checkChangeListener;
	}

	/**
	 * Programmatic changes update the visuals but never call the listener, so setting state from a
	 * callback does not echo back.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateState(checked);
	}

	private void updateState(boolean checked) {
		// This reuses the FrameLayout params attached to the thumb in the constructor. Only
		// gravity changes, and setLayoutParams is called again so the new position is applied.
		LayoutParams params = (LayoutParams) thumb.getLayoutParams();
		if (checked) {
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			setBackgroundDrawable(checkedBg);
		} else {
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			setBackgroundDrawable(uncheckedBg);
		}
		thumb.setLayoutParams(params);
	}

	public interface OnCheckChangeListener {
		public void onCheckChanged(boolean checked);
	}
}

/*
 * Styles a Button from the current skin according to a ButtonState and the view's own enabled,
 * pressed, focused and selected flags. refershColors loads text colors and background drawables
 * from SkinManager into fields, and changeDrawable picks one pair of them. changeDrawable runs on
 * every drawable-state change, after setButtonState, and after updateSkin reloads the skin values.
 * setButtonState first adjusts enabled and clickable through updateViewForState, so the enabled
 * check in changeDrawable sees the new value.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.ktv.R;

public class ProgressStateButton1 extends Button {

	/**
	 * Null until setButtonState is first called; until then changeDrawable treats the button as
	 * non-COMPLETE and uses only the view flags.
	 */
	private ButtonState mState;
	private Drawable pressedBackground;
	private Drawable normalBackground;
	private Drawable downloadedNormalBg;
	private GradientDrawable downloadedPressedBg;
	private GradientDrawable disableBackground;

	private int normalTextColor;
	private int pressedTextColor;
	private int disableTextColor;
	private int downloadedTextColor;// 下载完成状态文本颜色
	private int disableBackgroundColor;

	public ProgressStateButton1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressStateButton1(Context context, AttributeSet arr) {
		super(context, arr);
		init();
	}

	public ProgressStateButton1(Context context) {
		super(context);
		init();
	}

	/**
	 * The disabled drawable must exist before refershColors, which sets the stroke on that object
	 * rather than creating it.
	 */
	private void init() {
		createDisableBgDrawable();
		refershColors();
	}

	/**
	 * Reloading alone would not repaint, so changeDrawable reapplies the fresh values to the
	 * current state.
	 */
	public void updateSkin() {
		refershColors();
		changeDrawable();
	}

	private void refershColors() {

		downloadedTextColor = Color.WHITE;
		disableTextColor = SkinManager.getInstance().getColor(
				SkinColor.DISABLE_TEXT);
		normalTextColor = SkinManager.getInstance().getColor(
				SkinColor.NORMAL_TEXT);
		pressedTextColor = Color.WHITE;

		pressedBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",
				R.drawable.skin_common_widget_solid_corner);

		normalBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_stroke_corner",
				R.drawable.skin_common_widget_stroke_corner);

		// The disabled look is a transparent 4dp-rounded shape with a 1dp stroke in the skin's
		// disable color at alpha factor 0.3.
		disableBackgroundColor = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor(SkinColor.DISABLE_BACKGROUND), 0.3f);
		disableBackground.setStroke(NetworkUtils.dip2px(getContext(), 1.0f),
				disableBackgroundColor);

		downloadedNormalBg = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",
				R.drawable.skin_common_widget_solid_corner);
		// Rebuilt on every refresh so its fill follows the current skin's normal text color.
		createDownloadedPressedBg();
	}

	private void createDownloadedPressedBg() {
		downloadedPressedBg = new GradientDrawable();
		downloadedPressedBg.setCornerRadius(NetworkUtils.dip2px(
				getContext(), 4.0f));
		downloadedPressedBg.setColor(ColorUtil.applyAlpha(SkinManager.getInstance()
				.getColor(SkinColor.NORMAL_TEXT), 0.7f));
	}

	private void createDisableBgDrawable() {
		disableBackground = new GradientDrawable();
		disableBackground.setCornerRadius(NetworkUtils.dip2px(
				getContext(), 4.0f));
		disableBackground.setColor(Color.TRANSPARENT);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawable();
	}

	private void changeDrawable() {
		// COMPLETE wins over the enabled flag: any press, focus or selection shows the translucent
		// pressed shape, otherwise the solid skin drawable, always with white text.
		if (mState == ButtonState.COMPLETE) {
			setTextColor(downloadedTextColor);
			if (!isPressed() && !isFocused() && !isSelected()) {
				setBackgroundDrawable(downloadedNormalBg);
			} else {
				setBackgroundDrawable(downloadedPressedBg);
			}
			return;
		}

		// 0 is idle, 1 is pressed, focused or selected, and 2 is disabled regardless of the other
		// flags.
		int stateNow = 0;
		if (isEnabled()) {
			if (!isPressed() && !isFocused() && !isSelected()) {
				stateNow = 0;
			} else {
				stateNow = 1;
			}
		} else {
			stateNow = 2;
		}
		switch (stateNow) {
		case 0:
			setTextColor(normalTextColor);
			setBackgroundDrawable(normalBackground);
			break;
		case 1:
			setTextColor(pressedTextColor);
			setBackgroundDrawable(pressedBackground);
			break;
		case 2:
			setTextColor(disableTextColor);
			setBackgroundDrawable(disableBackground);
			break;
		default:
			break;
		}
	}

	public void setButtonState(ButtonState state) {
		mState = state;
		updateViewForState();
		changeDrawable();
	}

	/**
	 * PROGRESS stays enabled so it keeps the normal or pressed look but stops taking clicks;
	 * DISABLE only turns enabled off and leaves clickable unchanged.
	 */
	private void updateViewForState() {
		switch (mState) {
		case PROGRESS:
			setEnabled(true);
			setClickable(false);
			break;
		case DISABLE:
			setEnabled(false);
			break;
		case NORMAL:
			setEnabled(true);
			setClickable(true);
			break;
		case COMPLETE:
			setEnabled(true);
			setClickable(true);
			break;
		default:
			break;
		}
	}

	public enum ButtonState {
		PROGRESS, DISABLE, NORMAL, COMPLETE
	}

}

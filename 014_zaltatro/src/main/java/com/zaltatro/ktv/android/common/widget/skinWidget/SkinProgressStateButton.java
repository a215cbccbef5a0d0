/*
 * TextView state button whose text color and background depend on the current skin and on a
 * ButtonState set by the caller. setButtonState sets the enabled and clickable flags for that
 * state and then repaints. drawableStateChanged repaints on each press, focus or selection change.
 * updateSkin reloads the skin colors and drawables before repainting. init creates the disable
 * drawable before refershColors, because refershColors restrokes that drawable.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

public class SkinProgressStateButton extends TextView {
	
	private int pressedTextColor;
	private Drawable pressedBackground;
	private int normalTextColor;
	private Drawable normalBackground;
	private int disableTextColor;
	private int disableBackgroundColor;
	/**
	 * Created once in init; each skin refresh only restrokes this same object.
	 */
	private GradientDrawable disableBackground;
	private int downloadedTextColor;
	/**
	 * Replaced with a new drawable on every skin refresh.
	 */
	private GradientDrawable downloadedPressedBg;
	private Drawable downloadedNormalBg;
	
	public void updateSkin(){
		refershColors();
		changeDrawable();
	}
	
	public SkinProgressStateButton(Context context) {
		super(context);
		init();
	}
	
	public SkinProgressStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SkinProgressStateButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init(){
		createDisableBgDrawable();
		refershColors();
	}	
	/**
	 * disableBackground must already exist here, which is why init creates it first.
	 */
	private void refershColors(){
		
		downloadedTextColor = Color.WHITE;
		disableTextColor = SkinManager.getInstance().getColor(SkinColor.DISABLE_TEXT);
		normalTextColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
		
		pressedTextColor = Color.WHITE;
		pressedBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		normalBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_stroke_corner",R.drawable.skin_common_widget_stroke_corner);
		
		disableBackgroundColor = SkinManager.getInstance().getColor(SkinColor.DISABLE_BG);
		// The disable stroke uses the skin disable color at 0.3 alpha.
		disableBackgroundColor = ColorUtil.adjustAlpha(disableBackgroundColor, 0.3f);
		disableBackground.setStroke(NetworkUtils.dpToPx(getContext(), 1),disableBackgroundColor);

		// Uses the same skin resource as pressedBackground.
		downloadedNormalBg = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		createDownloadedPressedBg();
	}
	
	private void createDownloadedPressedBg(){
		downloadedPressedBg = new GradientDrawable();
		downloadedPressedBg.setCornerRadius(NetworkUtils.dpToPx(getContext(), 4));
		
		int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
		// Completed-and-pressed shows the primary color at 0.7 alpha over rounded 4dp corners.
		downloadedPressedBg.setColor(ColorUtil.adjustAlpha(color, 0.7f));
	}
	
	private void createDisableBgDrawable(){
		disableBackground = new GradientDrawable();
		disableBackground.setCornerRadius(NetworkUtils.dpToPx(getContext(), 4));
		disableBackground.setColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawable();
	}
	
	/**背景区分的地方*/
	private void changeDrawable() {
		// mState is null until setButtonState runs; a null state falls through to the last branch.
		if(mState == ButtonState.COMPLETE){
			this.setTextColor(downloadedTextColor);
			boolean pressed = isPressed() || isFocused() || isSelected();
			setBackgroundDrawable((pressed? downloadedPressedBg:downloadedNormalBg));

		}else if(mState == ButtonState.DISABLE){
			this.setTextColor(disableTextColor);
			setBackgroundDrawable(disableBackground);
		}else{
			// This branch serves NORMAL, PROGRESS, both progress states and a null state. A
			// disabled view shows the disable colors, and an enabled view shows the pressed colors
			// only while it is pressed, focused or selected.
			this.setTextColor(this.isEnabled() ? (this.isPressed() || this.isFocused() || this
					.isSelected()) ? pressedTextColor : normalTextColor
					: disableTextColor);
			this.setBackgroundDrawable(this.isEnabled() ? (this.isPressed()
					|| this.isFocused() || this.isSelected()) ? pressedBackground
					: normalBackground
					: disableBackground);
		}
	
	}
	
	/**
	 * Stays null until the first setButtonState call.
	 */
	private ButtonState mState;
	
	enum ButtonState{
		/**
		 * PROGRESS has no case in updateViewForState, so it keeps whatever enabled and clickable
		 * flags were set before.
		 */
		UPLOAD_PROGRESS,DOWNLOAD_PROGRESS,PROGRESS,DISABLE,NORMAL,COMPLETE;
	}
	
	public void setButtonState(ButtonState state){
		// A null state makes the switch in updateViewForState throw NullPointerException.
		this.mState = state;
		updateViewForState();
		changeDrawable();
	}
	
	private void updateViewForState(){
		switch (mState) {
		case UPLOAD_PROGRESS:
			this.setEnabled(true);
			// Upload progress keeps the enabled colors but ignores clicks.
			this.setClickable(false);
			break;
		case DOWNLOAD_PROGRESS:			
			this.setEnabled(true);
			this.setClickable(true);
			break;
		case DISABLE:
			// Disabling also makes isEnabled false, although changeDrawable picks the disable look
			// from mState directly.
			this.setEnabled(false);
			this.setClickable(false);
			break;
		case NORMAL:
			this.setEnabled(true);
			this.setClickable(true);
			break;
		case COMPLETE:
			this.setEnabled(true);
			this.setClickable(true);
			break;
		default:
			break;
		}
	}	
}

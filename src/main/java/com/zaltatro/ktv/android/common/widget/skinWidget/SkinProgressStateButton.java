/*
 * Text view whose text colour and background follow a ButtonState combined with its pressed,
 * focused, selected and enabled flags. refershColors loads the colours and drawables from the skin
 * manager, updateViewForState sets enabled and clickable for the state, and changeDrawable picks
 * the look. setButtonState runs those last two in that order, and drawableStateChanged reruns
 * changeDrawable on every press or focus change. updateSkin reloads the skin values and repaints.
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

public class SkinProgressStateButton extends TextView{
	
	enum ButtonState{
		UPLOAD_PROGRESS,DOWNLOAD_PROGRESS,PROGRESS,DISABLE,NORMAL,COMPLETE;
	}
	
	/**
	 * Null until the first setButtonState, during which changeDrawable takes the enabled/pressed
	 * branch.
	 */
	private ButtonState mState;
	
	private Drawable pressedBackground;
	private Drawable normalBackground;
	/**
	 * Built once and only restroked on each skin refresh, so it stays the same object across
	 * skins.
	 */
	private GradientDrawable disableBackground;
	
	private GradientDrawable downloadedPressedBg;
	private Drawable downloadedNormalBg;
	
	private int pressedTextColor;
	private int normalTextColor;
	private int downloadedTextColor;
	private int disableTextColor;
	
	private int disableBackgroundColor;
	
	public void updateSkin(){
		refershColors();
		changeDrawable();
	}
	
	public SkinProgressStateButton(Context context){
		super(context);
		init();
	}
	
	public SkinProgressStateButton(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public SkinProgressStateButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}
	
	private void init(){		
		// createDisableBgDrawable must come first because refershColors sets the stroke on the
		// drawable it creates.
		createDisableBgDrawable();
		refershColors();
	}
	
	private void refershColors(){
		downloadedTextColor = Color.WHITE;
		
		disableTextColor = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
		normalTextColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
		pressedTextColor = Color.WHITE;
		
		pressedBackground = SkinManager.getInstance().getDrawable("skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		normalBackground = SkinManager.getInstance().getDrawable("skin_common_widget_stroke_corner",R.drawable.skin_common_widget_stroke_corner);
		
		// The disabled border uses the skin's disabled-border colour at 30% alpha, drawn as a 1 dp
		// stroke over a transparent fill.
		disableBackgroundColor = ColorUtil.applyAlpha(SkinManager.getInstance().getColor(SkinColor.DISABLED_BORDER), 0.3F);
	    disableBackground.setStroke(NetworkUtils.dip2px(getContext(), 1.0F), disableBackgroundColor);
		
		downloadedNormalBg = SkinManager.getInstance().getDrawable("skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		// Rebuilt on each refresh so it picks up the current common-widget colour at 70% alpha.
		createDownloadedPressedBg();
	}
	
	private void createDownloadedPressedBg(){		
        downloadedPressedBg = new GradientDrawable();
        downloadedPressedBg.setCornerRadius(NetworkUtils.dip2px(getContext(), 4.0F));
        downloadedPressedBg.setColor(ColorUtil.applyAlpha(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET),0.7F));
	}
	
	private void createDisableBgDrawable() {
		disableBackground = new GradientDrawable();
		disableBackground.setCornerRadius(NetworkUtils.dip2px(getContext(), 4.0F));
		disableBackground.setColor(Color.TRANSPARENT);
	}
	
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawable();
	}
	
	private void changeDrawable(){
		// The complete state ignores the enabled flag; pressed, focused or selected swaps in the
		// lighter fill.
		if(mState == ButtonState.COMPLETE){
			setTextColor(downloadedTextColor);
			setBackgroundDrawable((isPressed() || isFocused() || isSelected()) ? downloadedPressedBg : downloadedNormalBg);
			
		}else if(mState == ButtonState.DISABLE){
			setTextColor(disableTextColor);
			setBackgroundDrawable(disableBackground);
		}else{
			// For progress and normal states, enabled and pressed uses white text on the solid
			// fill, enabled and idle uses the widget colour on the outlined background, and
			// disabled uses the disabled look.
			setTextColor(isEnabled() ? ((isPressed() || isFocused() || isSelected()) ? pressedTextColor : normalTextColor) : disableTextColor);
			setBackgroundDrawable(isEnabled() ? ((isPressed() || isFocused() || isSelected()) ? pressedBackground : normalBackground) : disableBackground);
		}
	}
	
	public void setButtonState(ButtonState state){
		mState = state;
		// updateViewForState runs first so that changeDrawable sees the new enabled flag.
		updateViewForState();
		changeDrawable();
	}
	
	private void updateViewForState(){
		switch (mState) {
			// Upload progress stays enabled, keeping the normal look, but is not clickable.
			case UPLOAD_PROGRESS:
				setEnabled(true);
				setClickable(false);
				break;
			case DOWNLOAD_PROGRESS:
				setEnabled(true);
				setClickable(true);
				break;
			case DISABLE:
				setEnabled(false);
				setClickable(false);
				break;
			case NORMAL:
				setEnabled(true);
				setClickable(true);
				break;
			case COMPLETE:
				setEnabled(true);
				setClickable(true);
				break;
			// PROGRESS lands here and keeps the enabled and clickable flags from the previous
			// state.
			default:
				break;
		}
		
	}
	
		
}

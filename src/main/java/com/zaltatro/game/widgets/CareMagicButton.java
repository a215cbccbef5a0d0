/*
 * Button variant of MagicButton that paints its state drawables in the skin highlight colour or a
 * fixed red, with white text. When careState is 55, handleClick skips the parent's click handling.
 * Instead it stores the AppInfo as the view's tag and passes this view to the care listener, which
 * can read the app back with getTag(). It also holds a zone position and an optional parent view
 * whose visibility callers can switch through setParentViewVisible.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.DrawableStyles;

public class CareMagicButton extends MagicButton {

	private View.OnClickListener careClickListener;
	/**
	 * Stays -1 until setZonePosition is called; this class only stores and returns it.
	 */
	private int zonePosition = -1;
	private int careState = -1;      //用于区分是否收藏

	public CareMagicButton(Context context) {
		super(context);
	}

	public CareMagicButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CareMagicButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setZonePosition(int position) {
		zonePosition = position;
	}

	public int getZonePosition() {
		return zonePosition;
	}

	/**
	 * Optional container shown or hidden by setParentViewVisible; those calls do nothing while it
	 * is null.
	 */
	private View parentView;

	public void setParentView(View parent) {
		parentView = parent;
	}

	public void setParentViewVisible(int visible) {
		if (null != parentView) {
			parentView.setVisibility(visible);
		}
	}


	public void setState(int state){
		if(state== 55){
			setText("收藏");
		}
		careState = 55;
	}

	public void setCareClickListener(OnClickListener listener){
		careClickListener = listener;
	}

	/**
	 * Does nothing for a null AppInfo. In care mode the parent's handling is skipped even when no
	 * care listener is set, so such a click has no effect.
	 */
	@Override
	protected void handleClick(AppInfo appInfo) {
		if(null != appInfo){
			if(careState == 55){
				if(careClickListener!=null){
					this.setTag(appInfo);
					careClickListener.onClick(CareMagicButton.this);
				}

			}else{
				super.handleClick(appInfo);
			}
		}
	}

	/**
	 * Ignores defaultColor and passes white for each of the four arguments, so the text stays
	 * white whatever the button state.
	 */
	@Override
	protected ColorStateList getStateColor(int defaultColor) {
		int color = getResources().getColor(R.color.white);
		return DrawableStyles.createColorStateList(color,
			color, color, color);
	}

	/**
	 * One drawable is reused for every non-null slot, so the background looks the same in each
	 * state; only the colour and the flags given to createDrawable differ between the normal, red
	 * and free variants.
	 */
	@Override
	protected StateListDrawable getNormalDrawable() {
		Drawable drawable = createDrawable(SkinColor.HIGHLIGHT,4,255,false,false,false);
		return DrawableStyles.createStateListDrawable(drawable, drawable, null, drawable);
	}

	@Override
	protected StateListDrawable getRedDrawable() {
		Drawable drawable = createDrawable(getResources().getColor(R.color.red_ff5b5b),4,255,false,false,false);
		return DrawableStyles.createStateListDrawable(drawable, drawable, null, drawable);
	}

	@Override
	protected StateListDrawable getFreeDrawable(boolean isUseSmallFree) {
		Drawable drawable = createDrawable(SkinColor.HIGHLIGHT,4,255,false,true,isUseSmallFree);
		return DrawableStyles.createStateListDrawable(drawable, drawable, null, drawable);
	}

	@Override
	protected StateListDrawable getRedFreeDrawable(boolean isUseSmallFree) {
		Drawable drawable = createDrawable(getResources().getColor(R.color.red_ff5b5b),4,255,false,true,isUseSmallFree);
		return DrawableStyles.createStateListDrawable(drawable, drawable, null, drawable);
	}


	/**
	 * Press, focus and selection are shown by dimming the whole view to 30 percent opacity,
	 * because the state drawables do not change between states.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() || isFocused() || isSelected() ? 0.3f : 1.0f);
	}




}

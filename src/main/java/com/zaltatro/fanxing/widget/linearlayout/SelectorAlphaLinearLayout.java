/*
 * Extends the alpha layout so its children dim when it is disabled or, if press feedback is turned
 * on, while it is pressed.
 */
package com.zaltatro.fanxing.widget.linearlayout;

import android.content.Context;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SelectorAlphaLinearLayout extends AlphaLinearLayout
{
	private boolean pressEnabled;
	
	public SelectorAlphaLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		pressEnabled=false;
		applyAttributes(attrs);
	}
	public void setEnablePress(boolean pressEnabled) {
		this.pressEnabled = pressEnabled;
	}
	@Override
	public void refreshDrawableState() {
		if(isEnabled()){
			if(isPressed()&&pressEnabled){
				setAlpha(204);
			}else{
				setAlpha(255);
			}
		}else{
			setAlpha(204);
		}
		super.refreshDrawableState();
	}
	private void applyAttributes(AttributeSet set){
		if(set!=null){
			// Reads an "enabled" attribute with no namespace, treating a missing one as enabled.
			setEnabled(set.getAttributeBooleanValue(null, "enabled", true));
		}
	}
	
}

/*
 * Dims itself to 204 of 255 (80% opacity) while disabled, or while pressed when enablePress is
 * set; otherwise it draws fully opaque.
 */
package com.zaltatro.fanxing.widget.linearlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SelectorAlphaLinearLayout extends AlphaLinearLayout {

	private boolean enablePress ;

	public SelectorAlphaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setEnablePress(boolean enablePress) {
		this.enablePress = enablePress;
	}
	
	@Override
	public void refreshDrawableState() {
		if (isEnabled()) {			
			setAlpha((isPressed() && enablePress) ? 204 : 255);
		} else {
			setAlpha(204);
		}
		super.refreshDrawableState();
	}
}

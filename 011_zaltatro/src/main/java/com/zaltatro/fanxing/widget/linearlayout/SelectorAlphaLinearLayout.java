package com.zaltatro.fanxing.widget.linearlayout;

public class SelectorAlphaLinearLayout extends AlphaLinearLayout {

	private boolean enablePress ;
	
	public void setEnablePress(boolean enablePress) {
		this.enablePress = enablePress;
	}
	
	/**
	 * Pressed dims to 204 only when enablePress is set. Disabled always dims.
	 */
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

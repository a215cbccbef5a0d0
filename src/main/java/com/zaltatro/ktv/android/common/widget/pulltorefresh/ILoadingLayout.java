package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, drawable and typeface setters for the header shown while pulling, releasing and
 * refreshing.
 */
public interface ILoadingLayout {

	/**
	 *
	 * @param label
	 *            CharSequence that will be set to the Last Updated TextView
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading Layout.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the text to be displayed when the view is being Pulled.
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when the view is Refreshing.
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed when the view is being to be Refreshed.
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	
	/**
	 * Typeface used for the header's text labels.
	 */
	public void setTextTypeface(Typeface tf);

}

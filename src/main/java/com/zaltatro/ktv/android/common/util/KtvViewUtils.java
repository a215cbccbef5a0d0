package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.widget.TextView;

/**
 * Sizes of the karaoke's small views.
 */
public class KtvViewUtils {

	/** A download button's narrowest width, in dp. */
	private static final int MIN_BUTTON_WIDTH_DP = 56;

	/**
	 * The width (px) of a download button: its text at its text size and its side paddings, never
	 * narrower than 56dp, so that its progress bar below takes the same width.
	 */
	public static int calculateButtonWidth(Context context, TextView button) {
		CharSequence text = button.getText();
		int textWidth = (int) Math.ceil(button.getPaint().measureText(text == null ? "" : text.toString()));
		int width = textWidth + button.getPaddingLeft() + button.getPaddingRight();
		int min = (int) (MIN_BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		return Math.max(width, min);
	}
}

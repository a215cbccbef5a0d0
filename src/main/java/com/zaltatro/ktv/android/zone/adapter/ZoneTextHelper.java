package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.widget.TextView;

/**
 * Puts a player's own text (a work's description) on a view; an empty text leaves the view empty.
 */
public class ZoneTextHelper {

	public static void setText(Context context, TextView textView, String text) {
		textView.setText(text == null ? "" : text);
	}
}

package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;

/**
 * The karaoke's texts with emoticons: the app's emoticon tokens shown as their images, sized to
 * the text view's line (the emoticon set of the app's emoticon panel).
 */
public class EmoticonHelper {

	public static SpannableString buildEmoticonText(Context context, TextView view, String text) {
		return EmoticonParser.parse(context, false, view, text);
	}
}

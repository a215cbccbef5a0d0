package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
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

	/** A text drawn with a paint outside any view (a work's danmu): the emoticons at their own size. */
	public static SpannableString buildSpannable(Context context, TextPaint paint, String text) {
		return EmoticonParser.parse(context, false, null, text);
	}

	/** The width that such a text takes on one line when drawn with the paint. */
	public static int measureTextWidth(Context context, Paint paint, String text) {
		TextPaint textPaint = new TextPaint(paint);
		return (int) Math.ceil(Layout.getDesiredWidth(buildSpannable(context, textPaint, text), textPaint));
	}
}

package com.zaltatro.ktv.framework.common.util;

import android.text.SpannableString;

/**
 * A list row's text in which the searched words are marked (KeywordUtils.highlight).
 */
public class HighlightText extends SpannyText {

	public HighlightText(CharSequence text) {
		super(text == null ? "" : text);
	}
}

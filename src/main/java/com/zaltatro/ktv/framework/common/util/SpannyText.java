package com.zaltatro.ktv.framework.common.util;

import android.text.SpannableStringBuilder;

/**
 * Text with spans (the highlighted words of a search hit).
 */
public class SpannyText extends SpannableStringBuilder {

	public SpannyText() {
	}

	public SpannyText(CharSequence text) {
		super(text);
	}
}

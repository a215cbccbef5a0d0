package com.zaltatro.ktv.common.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sets a text view's text from segments, each in its own colour and size (sp); clickable
 * segments tell the listener their index. In the icons form a segment's "%N$" marks where the
 * N-th icon is drawn.
 */
public class SpanTextHelper {
	private static final Pattern ICON_MARK = Pattern.compile("%(\\d+)\\$");

	public interface OnSpanClickListener {
		void onSpanClick(View widget, int clickedIndex);
	}

	public static void setColoredText(Context context, TextView textView, List<String> texts,
			List<Integer> colors, List<Float> sizes, boolean clickable, OnSpanClickListener listener) {
		setColoredTextWithIcons(context, textView, texts, colors, sizes, null, clickable, listener);
	}

	public static void setColoredTextWithIcons(Context context, TextView textView, List<String> texts,
			List<Integer> colors, List<Float> sizes, List<Integer> iconIds, boolean clickable,
			final OnSpanClickListener listener) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < texts.size(); i++) {
			int start = builder.length();
			builder.append(texts.get(i));
			int end = builder.length();
			final int color = colors.get(i);
			builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes.get(i),
					context.getResources().getDisplayMetrics());
			builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (clickable && listener != null) {
				final int index = i;
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						listener.onSpanClick(widget, index);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(color);
						ds.setUnderlineText(false);
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (iconIds != null) {
				Matcher m = ICON_MARK.matcher(texts.get(i));
				while (m.find()) {
					int icon = Integer.parseInt(m.group(1));
					if (icon < iconIds.size()) {
						builder.setSpan(new ImageSpan(context, iconIds.get(icon)), start + m.start(), start + m.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		textView.setText(builder);
		if (clickable) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}

/*
 * Builds the icon-plus-text SpannableString used for gift barrage items. Empty or null text yields
 * null. A non-null drawable is sized to width by height and attached as an ImageSpan. Without a
 * drawable, the plain text comes back with no span.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

public class DanmuSpanUtils {

	
	
	/** 
	 * 根据文字和Drawable构造带图标的SpannableString
	 * @param text 文字
	 * @param drawable 图标
	 * @param width 图标宽度
	 * @param height 图标高度
	 * @return 带图标的文字，文字为空时返回null
	 */
	public static SpannableString buildImageText(String text, Drawable drawable, int width,
			 int height) {

		SpannableString textSpanned = null;

		if (TextUtils.isEmpty(text)) {
			return null;
		}

		textSpanned = new SpannableString(text + "");

		ImageSpan img = null;

		if (drawable != null) {
			// ImageSpan sizes and draws the drawable from its bounds, so they must be set before
			// the span is created.
			drawable.setBounds(0, 0, width, height);
			img = new ImageSpan(drawable);
		}
		if (img != null) {
			textSpanned.setSpan(img, text.length(), text.length() + "".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// SPAN_EXCLUSIVE_EXCLUSIVE
														// 不包括开始和结束;SPAN_INCLUSIVE_EXCLUSIVE包括开始不包括结束
		}

		return textSpanned;

	}
}

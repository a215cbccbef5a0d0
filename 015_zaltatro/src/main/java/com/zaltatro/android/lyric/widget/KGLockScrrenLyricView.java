/*
 * A lock-screen lyric view whose colours come from saved settings, with fixed fallbacks. Its left
 * and top padding come from XML attributes and default to 0. After applyAttributes it clears the
 * default message and sets text size and row spacing from 19 and 12 dip converted to pixels. It
 * also turns auto-grow off.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.LockScreenLyricView;

public class KGLockScrrenLyricView extends LockScreenLyricView {
	public KGLockScrrenLyricView(Context context) {
		this(context, null);
	}

	public KGLockScrrenLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGLockScrrenLyricView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Neither colour getter uses the attribute array, so colours can be read before it is
		// obtained.
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
		lyricPaddingLeft = array.getDimension(R.styleable.LyricView_paddingLeft, 0);
		lyricPaddingTop = array.getDimension(R.styleable.LyricView_paddingTop, 0);
		array.recycle();
		// Text size and row margin are set through setters after this call rather than as fields
		// before it.
		applyAttributes();
		setDefaultMsg("");
		setTextSize(NetworkUtils.dip2px(context, 19));
		setRowMargin(NetworkUtils.dip2px(context, 12));
		setAutoGrow(false);
	}

	private int getFrontColor() {
		int defaultColor = 0xffffe65a;
		int color = CommonSettings.getInstance().getLyricFrontColor();
		// A saved value of 0 counts as unset and selects the yellow fallback.
		if (color == 0)
			color = defaultColor;
		return color;
	}

	private int getBackgroundColor() {
		int defaultColor = 0xffd6d6d6;
		int color = CommonSettings.getInstance().getLyricBackgroundColor();
		if (color == 0)
			color = defaultColor;
		return color;
	}
}

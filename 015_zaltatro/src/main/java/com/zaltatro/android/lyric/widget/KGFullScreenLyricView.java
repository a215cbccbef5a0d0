/*
 * A full-screen lyric view that takes its colours from saved user settings and falls back to a
 * styleable attribute or a fixed default. It reads the line count and highlight mode from XML
 * attributes. A single dimension resource sets both the top and left padding. Text size and row
 * margin are fixed before applyAttributes runs.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.lyric.FullScreenLyricView;

public class KGFullScreenLyricView extends FullScreenLyricView
{
    private Context context;
    private TypedArray lyricAttributes;

    public KGFullScreenLyricView(Context context, AttributeSet attrs)
    {
	this(context, attrs, 0);
    }

    public KGFullScreenLyricView(Context context, AttributeSet attrs,
	    int defStyle)
    {
	super(context, attrs, defStyle);
	this.context = context;
	// The front-colour getter reads this field, so it is obtained first; it is recycled before
	// applyAttributes, which does not use it.
	lyricAttributes = context.obtainStyledAttributes(attrs,
		R.styleable.LyricView);
	frontColor = getFrontColor();
	backgroundColor = getBackgroundColor();
	textSize = 20.0f;
	rowMargin = 3.0f;
	lyricPaddingTop = context.getResources().getDimensionPixelSize(
		R.dimen.kg_lyric_padding_top);
	lyricPaddingLeft = lyricPaddingTop;
	lineCount = lyricAttributes.getInteger(
		R.styleable.LyricView_lineCount, lineCount);
	// Mode 1 is used when the attribute is missing.
	highLightMode=lyricAttributes.getInteger(R.styleable.LyricView_highLightChar, 1);

	lyricAttributes.recycle();
	applyAttributes();

    }

    private int getFrontColor()
    {
	int defaultColor = 0xff4a8abf;
	if (lyricAttributes != null)
	    defaultColor = lyricAttributes.getColor(
		    R.styleable.LyricView_frontColor,
		    defaultColor);
	int color = CommonSettings.getInstance().getLyricFrontColor();
	// A stored 0 is treated as no saved colour, so the attribute or the hard-coded value is used
	// instead.
	if (color == 0)
	    color = defaultColor;
	return color;
    }

    private int getBackgroundColor()
    {
	int defaultColor = 0xffd6d6d6;
	// Unlike the front colour, no XML attribute is consulted; only the saved setting or the fixed
	// grey is used.
	int color = CommonSettings.getInstance().getLyricBackgroundColor();
	if (color == 0)
	    color = defaultColor;
	return color;
    }

}

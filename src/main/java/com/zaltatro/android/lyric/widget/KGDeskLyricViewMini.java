/*
 * Mini desktop lyric view: it reads the front and background colors from the LyricView style
 * attributes, sets a fixed text size, padding and spacing, removes the text shadow and applies the
 * style. The attributes are held in styleAttrs only during the constructor, where the color
 * getters read them before the recycle. It also shifts itself through its RelativeLayout bottom
 * margin and computes its usable width from the screen width.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.DeskLyricView;

/**
 * 桌面迷你歌词显示类
 */
public class KGDeskLyricViewMini extends DeskLyricView {
	
	private TypedArray styleAttrs;
	
	public KGDeskLyricViewMini(Context context) {
		this(context, null);
	}

	public KGDeskLyricViewMini(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public KGDeskLyricViewMini(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 holds the front color and index 1 the background; each falls back to its
		// constant when unset.
		styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		textSize = 20.0f;
		leftPadding = 0.0f;
		rightPadding = 0.0f;
		lineSpacing = 3;
		applyStyle();
		setHightLight(false);
		// A zero radius clears the pen's shadow layer; the pen is then given the background color.
		getPen().setShadowLayer(0.0f, 0.0f, 0.0f, 0x0000000);
		getPen().setColor(getBackgroundColor());
		this.setDefaultMsg(context.getString(R.string.kg_lyric_no));
		// Recycled here, so the color getters must not run after construction.
		styleAttrs.recycle();
	}
	
	private int getFrontColor() {
		int fontColor = 0xFFFCFF15;
		if (styleAttrs != null) {
			fontColor = styleAttrs.getColor(0, 0xFFFCFF15);
		}
		return fontColor;
	}
	
    private int getBackgroundColor() {
    	int backgroundColor = 0xFFFFFFFF;
		if (styleAttrs != null) {
			backgroundColor = styleAttrs.getColor(1, 0xFFFFFFFF);
		}
		return backgroundColor;
	}
	
    /**
     * Requires RelativeLayout params, otherwise the cast throws; the bottom margin serves as the
     * vertical offset.
     */
    public int getScrollHeight() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        return param.bottomMargin;
    }

    public void setScrollHeight(int height) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        param.bottomMargin = height;
        // Writing the margin back and requesting a layout is what moves the view.
        setLayoutParams(param);
        requestLayout();
    }

	public float getContentWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int maxWidth = wm.getDefaultDisplay().getWidth();
		int minMargin = getResources().getDimensionPixelSize(
				R.dimen.margins_desk_lyric_left);
		int maxMargin = getResources().getDimensionPixelSize(
				R.dimen.margins_desk_lyric_right);
		// E.g. a width of 1080 with margins of 24 and 24 leaves 1032.
		return maxWidth - maxMargin - minMargin;
	}
}

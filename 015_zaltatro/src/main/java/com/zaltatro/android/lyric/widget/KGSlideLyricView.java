/*
 * A sliding lyric view with fixed yellow and white colours, text size 20 and row margin 3. Its
 * padding comes from XML attributes and defaults to 0, and it uses highlight mode 1. The middle
 * line is drawn in the front colour, and the default message is the fetching text. Inside a
 * RelativeLayout, its bottom margin acts as an adjustable scroll height, and getMaxRows exposes
 * the inherited maxRows.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.SlideLyricView;

public class KGSlideLyricView extends SlideLyricView {
    public KGSlideLyricView(Context context) {
        this(context, null);
    }

    public KGSlideLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KGSlideLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frontColor = getFrontColor();
        backgroundColor = getBackgroundColor();
        textSize = 20.0f;
        rowMargin = 3.0f;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        lyricPaddingLeft = array.getDimension(R.styleable.LyricView_paddingLeft, 0);
        lyricPaddingTop = array.getDimension(R.styleable.LyricView_paddingTop, 0);
        array.recycle();
        // Assigned before applyAttributes so that the call sees this mode together with the other
        // fields.
        highLightMode = 1;
        applyAttributes();
        // Runs after frontColor is set, so the middle line matches the lyric front text.
        setMiddleLineColor(frontColor);
        setDefaultMsg(context.getString(R.string.desk_lyric_fetching));
    }

    private int getFrontColor() {
        int color = 0xFFFCFF15;
        return color;
    }

    private int getBackgroundColor() {
        int color = 0xFFFFFFFF;
        return color;
    }

    public int getScrollHeight() {
        // Throws ClassCastException unless the parent layout is a RelativeLayout.
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        return vlp.bottomMargin;
    }

    public void setScrollHeight(int scrollHeight) {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        vlp.bottomMargin = scrollHeight;
        // Reassigning the params and requesting layout applies the new margin.
        this.setLayoutParams(vlp);
        this.requestLayout();
    }

    public int getMaxRows() {
        // Returns whatever the parent last stored; no range is enforced here.
        return maxRows;
    }
}

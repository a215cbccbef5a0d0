/*
 * Draws outlined text by stacking two TextViews. A hidden second TextView, built from the same
 * attributes but painted with a stroke, is measured, laid out and drawn beneath this view's own
 * filled text. The outline has colour border_Color (black by default) and width border_Width (4 px
 * by default). Text reaches both views only through setStrokeText. A plain setText changes the
 * fill alone.
 */
package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

public class SpannableStrokeTextView extends TextView {

    protected TextView strokeView = null;

    private float strokeWidth;

    private int strokeColor;

    public SpannableStrokeTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);

        // Using the same attrs and style gives the outline the same font, size and padding as the
        // fill, so the two glyph sets line up.
        strokeView = new TextView(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpannableStrokeTextView);
        strokeColor = typedArray.getColor(
                R.styleable.SpannableStrokeTextView_border_Color, Color.BLACK);
        strokeWidth = typedArray.getDimension(
                R.styleable.SpannableStrokeTextView_border_Width, 4f);
        typedArray.recycle();

        applyStroke();
    }

    public SpannableStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void applyStroke() {
        TextPaint tp1 = strokeView.getPaint();
        tp1.setStrokeWidth(strokeWidth);
        tp1.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);

        // Gravity is copied only here. A later setGravity on this view does not reach the outline
        // unless applyStroke is called again.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The outline view gets the same bounds, so its size, and with it any line wrapping,
        // matches this view.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the fill covers its inner half, leaving the outer half as
        // a visible border.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    public void setStrokeText(CharSequence text) {
        strokeView.setText(text);
        setText(text);
    }
}

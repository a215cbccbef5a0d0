/*
 * Draws outlined text by stacking a hidden stroke-painted TextView beneath this view's own filled
 * text. It matches that view's measure, layout and draw passes to this one's. Unlike a manual
 * setter, text is synced automatically whenever this view measures or draws. Attribute-based
 * constructors read stroke_Color (black by default) and stroke_Width (4 px by default).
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

public class StrokeTextView extends TextView {

    private TextView strokeView = null;

    private float strokeWidth;

    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
        // The one-argument constructor never reads the stroke attributes, so its stroke width is
        // 0 and the colour is 0 (transparent).
        strokeView = new TextView(context);
        applyStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle as the default style gives this view and its outline the
        // platform's normal text appearance when the XML sets none.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokeView = new TextView(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.StrokeTextView);
        strokeColor = typedArray.getColor(
                R.styleable.StrokeTextView_stroke_Color, Color.BLACK);
        strokeWidth = typedArray.getDimension(
                R.styleable.StrokeTextView_stroke_Width, 4f);
        typedArray.recycle();

        applyStroke();
    }

    public void applyStroke() {
        TextPaint tp1 = strokeView.getPaint();
        tp1.setStrokeWidth(strokeWidth);
        tp1.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);

        // Gravity is copied only when applyStroke runs. Later gravity changes on this view are not
        // mirrored.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = strokeView.getText();
        // Text is copied here and in onDraw, not in setText, so any text change reaches the
        // outline on the next measure or draw pass.
        if (tt == null || !tt.equals(getText())) {
            strokeView.setText(getText());
            // postInvalidate makes sure a draw follows, so the new outline text appears even if
            // layout is unchanged.
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring the outline with the same specs keeps its size in step with this view.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence tt = strokeView.getText();
        if (tt == null || !tt.equals(getText())) {
            // No invalidate is needed here because the outline is drawn right after the copy.
            strokeView.setText(getText());
        }
        // Drawing the outline first lets the fill text sit on top, so only the outer part of the
        // stroke shows.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}

/*
 * Draws text with an outline by keeping a private second TextView built with the same attributes,
 * giving its paint a 3 px stroke style, and drawing it in the stroke colour before the normal
 * filled text is drawn on top. The second view is never added to a layout, so setLayoutParams,
 * onMeasure and onLayout forward its text, params, measure specs and bounds by hand.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 
 * 功能描述：带有描边效果的textView
 *
 */
public class StrokeTextView extends TextView {
    private TextView borderText = null;	// 用于描边的TextView
    private String strokeColor;	//描边颜色值 如#ffffff

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }
    public StrokeTextView(Context context, AttributeSet attrs){				
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Gravity is copied only at construction; later setGravity calls are not mirrored.
     */
    public void init() {
        TextPaint tp1 = borderText.getPaint(); 
        tp1.setStrokeWidth(3);			// 设置描边宽度
        tp1.setStyle(Paint.Style.STROKE);		// 对文字只描边
        borderText.setGravity(getGravity());// 设置对齐方式
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence txt = borderText.getText();
        // Text is synced only during measure, so the outline follows the current text after the
        // next measure pass.
        if (txt == null || !txt.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(borderText!=null && getStrokeColor()!=null){
            // The colour string is parsed on every draw, e.g. "#ffffff"; Color.parseColor throws
            // IllegalArgumentException on a string it can't parse. With no stroke colour set,
            // plain text is drawn.
            borderText.setTextColor(Color.parseColor(getStrokeColor()));	// 设置外边线的颜色
            borderText.draw(canvas);		// 描边
        }
        super.onDraw(canvas);				// 内容 
    }
    public String getStrokeColor() {
        return strokeColor;
    }
    /**
     * Nothing invalidates here; the colour is used from the next draw.
     */
    public void setStrokeColor(String _strokeColor) {
        this.strokeColor = _strokeColor;
    }

}

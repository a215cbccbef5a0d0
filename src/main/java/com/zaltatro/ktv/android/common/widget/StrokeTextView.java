/*
 * Draws text with an outline by rendering it twice per frame. The first pass uses the outer colour
 * with a thick, bold stroke; the second pass uses the inner colour with no stroke, shifted by one
 * pixel. To do this, onDraw switches the shared text paint and TextView's current colour between
 * the passes. onMeasure widens wrap-style widths by two pixels.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

import java.lang.reflect.Field;

/**
 * 自定义控件，描边字体
 */
public class StrokeTextView extends TextView {
    private float mStrokeWidth; // 描边的宽度

    private int mInnerColor; // 描边的内部填充颜色

    private int mOuterColor; // 描边的外部颜色

    /**
     * Never changed after construction, so the outline pass always runs.
     */
    private boolean m_bDrawSideLine = true; // 是否设置描边效果

    /**
     * The field initializer runs after the super constructor, so this is the same paint that
     * TextView.onDraw draws with. The settings changed in onDraw therefore take effect there.
     */
    private TextPaint m_TextPaint = getPaint();

    public StrokeTextView(Context context, int _outerColor, int _innnerColor) {
        super(context);
        this.mInnerColor = _innnerColor;
        this.mOuterColor = _outerColor;
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.ktv_StrokeTextView);
        // The default 0xffffff has a zero alpha byte, so a missing attribute gives fully
        // transparent white.
        this.mInnerColor = typeArray.getColor(
                R.styleable.ktv_StrokeTextView_inner_color, 0xffffff);
        this.mOuterColor = typeArray.getColor(
                R.styleable.ktv_StrokeTextView_outer_color, 0xffffff);
        typeArray.recycle();
        init();
    }

    private void init() {
        // The outline width is 2 dp converted to pixels with NetworkUtils.dip2px.
        mStrokeWidth = NetworkUtils.dip2px(getContext(), 2);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle,
            int _outerColor, int _innnerColor) {
        super(context, attrs, defStyle);
        this.mInnerColor = _innnerColor;
        this.mOuterColor = _outerColor;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 描边开关
        if (m_bDrawSideLine) {
            // First pass: outer colour, the 2 dp stroke, fake bold and a transparent shadow draw a
            // widened outline of the text.
            setTextColorUseReflection(mOuterColor);
            m_TextPaint.setStrokeWidth(mStrokeWidth); // 描边宽度
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 描边种类
            m_TextPaint.setFakeBoldText(true);
            m_TextPaint.setShadowLayer(1, 0f, 0f, 0); // 透明阴影
            super.onDraw(canvas);
            // Restores a plain fill in the inner colour for the second pass. Because these
            // settings persist, the next frame's first pass must set the stroke again.
            setTextColorUseReflection(mInnerColor); // 内部填充颜色
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(false);
            m_TextPaint.setShadowLayer(0f, 0f, 0f, 0);
        }

        canvas.save();
        // The second pass is shifted 1 px right and 1 px up. save and restore keep that offset
        // from leaking into later drawing.
        canvas.translate(1, -1);
        super.onDraw(canvas);
        canvas.restore();
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // TextView.onDraw sets the paint colour from its private mCurTextColor field. The
            // field is written directly so the colour can change mid-draw without calling
            // setTextColor. If the lookup fails, the error is printed and only the paint colour
            // below is set.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        m_TextPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(getMeasuredWidthAndState());
        int widthSize = MeasureSpec.getSize(getMeasuredWidthAndState());
        // If the width is not exact, two pixels are added to the measured width, keeping its mode
        // bits. For example, 100 becomes 102.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(widthSize + 2, widthMode),
                    getMeasuredHeightAndState());
        }
    }
}

package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots under a banner pager: one dot per page, the shown page's dot marked. The dots
 * are two pictures (common and current) or, without pictures, small circles; a count of 0 draws
 * nothing.
 */
public class CircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int current;
    private float radius;
    private float spacing;
    private Bitmap commonBitmap;
    private Bitmap currentBitmap;
    private int commonColor = 0x80ffffff;
    private int currentColor = 0xffffffff;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (current >= this.count) {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /** Marks the dot of this page. */
    public void setIndicatorOffset(int position) {
        if (count > 0) {
            position = position % count;
        }
        if (position != current) {
            current = position;
            invalidate();
        }
    }

    /** The gap between two dots, in dp. */
    public void setIndicatorPadding(float dp) {
        spacing = dp * density;
        requestLayout();
        invalidate();
    }

    public void setCircleFlowIndicatorCommonBitmap(Bitmap bitmap) {
        commonBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setCircleFlowIndicatorCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setColors(int commonColor, int currentColor) {
        this.commonColor = commonColor;
        this.currentColor = currentColor;
        invalidate();
    }

    private float dotWidth() {
        float w = 2 * radius;
        if (commonBitmap != null) {
            w = Math.max(w, commonBitmap.getWidth());
        }
        if (currentBitmap != null) {
            w = Math.max(w, currentBitmap.getWidth());
        }
        return w;
    }

    private float dotHeight() {
        float h = 2 * radius;
        if (commonBitmap != null) {
            h = Math.max(h, commonBitmap.getHeight());
        }
        if (currentBitmap != null) {
            h = Math.max(h, currentBitmap.getHeight());
        }
        return h;
    }

    private float contentWidth() {
        return count <= 0 ? 0 : count * dotWidth() + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(dotHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float dotW = dotWidth();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2f;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float centreX = left + i * (dotW + spacing) + dotW / 2f;
            boolean isCurrent = i == current;
            Bitmap bitmap = isCurrent ? currentBitmap : commonBitmap;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, centreX - bitmap.getWidth() / 2f, centreY - bitmap.getHeight() / 2f, null);
            } else {
                paint.setColor(isCurrent ? currentColor : commonColor);
                canvas.drawCircle(centreX, centreY, radius, paint);
            }
        }
    }
}

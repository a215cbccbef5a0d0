/*
 * Radio button that paints a count badge and an optional red dot over its compound drawable, and
 * tints that drawable and its text from the current skin. The counts set through
 * setDownloadingCount and setNeedUpdateCount are summed and drawn as a number on a round bitmap
 * beside the first non-null compound drawable. setShowRedPoint adds a filled red circle there,
 * either with the badge or alone. updateSkin loads the skin colours, and they are applied again on
 * each drawable state change. The highlight colours are used while the button is pressed,
 * selected, focused or checked.
 */
package com.zaltatro.game.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.util.GameUtils;

/**
 * 带数字角标和红点的单选按钮，支持换肤
 */
public class CustomRadioButton extends RadioButton implements SkinWidget {

    private Paint paint;
    private boolean showRedPoint;
    private boolean firstDraw = true;
    private int downloadingCount = 0;        //正在下载的个数
    private int needUpdateCount = 0;      //需要更新的个数
    /**
     * Filled from the canvas clip on the first draw only, then reused for every later badge and
     * dot position.
     */
    Rect clipBounds = new Rect();
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * Scaled density, so the 8-unit badge text follows the user's font size setting; with a
     * scaledDensity of 3 the text is 24 px.
     */
    float density = displayMetrics.scaledDensity;
    int fontSizeDp = 8;
    int cachedHeight;
    int cachedWidth;
    private Bitmap badgeBitmap;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        badgeBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.game_img_red_round_white_border);
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(fontSizeDp * density);

        if (firstDraw) {
            canvas.getClipBounds(clipBounds);  //相对于自身坐标系的范围
            firstDraw = false;
            cachedHeight = getHeight();
            cachedWidth = getWidth();
        }

        // The badge is skipped when the summed count is 0 or below.
        int count = downloadingCount + needUpdateCount;
        if (count > 0) {
            Drawable[] drawables = getCompoundDrawables();
            // The bounds of the first non-null compound drawable place the badge; if there is
            // none, rect stays empty and its right edge is 0.
            Rect rect = new Rect();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    rect = drawables[i].getBounds();
                    break;
                }
            }
            // Half the space to the right of the drawable, less 5 px. A width of 100 with a
            // drawable right edge of 40 gives (100 - 40) / 2 - 5 = 25, so the badge's left edge
            // sits 25 px inside the right clip edge.
            int ofset = (getWidth() - rect.right) / 2 - 5;
            float paddingTop = 5f;
            paint.setColor(Color.WHITE);

            canvas.drawBitmap(badgeBitmap, clipBounds.right - ofset, clipBounds.top + paddingTop, paint);
            String messageConut = String.valueOf(count);

            // The text is centred horizontally in the bitmap. Its baseline lands at the badge top
            // plus the bitmap height, minus the gap between bitmap and text heights; the +1 and -1
            // cancel out.
            int heightOffset = Math.abs(badgeBitmap.getHeight() - measureTextHeight(paint.getTextSize()));
            int wigthOffset = (badgeBitmap.getWidth() - measureTextWidth(paint, messageConut)) / 2;
            canvas.drawText(messageConut, clipBounds.right - ofset + wigthOffset, clipBounds.top + paddingTop + 1 + badgeBitmap.getHeight() - heightOffset - 1, paint);
        }


        if (showRedPoint) {
            Rect rect = new Rect();
            Drawable[] drawables = getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    rect = drawables[i].getBounds();
                    break;
                }
            }
            // Same offset as the badge but without the 5 px reduction, so the dot's centre is 5 px
            // left of where the badge's left edge would be. It sits 10 dp below the drawable top
            // with a 5 dp radius.
            int ofset = (getWidth() - rect.right) / 2;
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(clipBounds.right - ofset, rect.top + GameUtils.dpToPx(getContext(), 10), GameUtils.dpToPx(getContext(), 5), paint);
        }


    }

    public void setDownloadingCount(int count) {
        this.downloadingCount = count;
        invalidate();
    }

    public void setNeedUpdateCount(int count) {
        this.needUpdateCount = count;
        invalidate();
    }


    /**
     * Sums each glyph width rounded up, so the result can exceed the true width by under 1 px per
     * character; a null or empty string gives 0.
     */
    private int measureTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Uses a fresh Paint with only the size set, so the height is measured for the default
     * typeface: ascent to descent, rounded up.
     */
    private int measureTextHeight(float fontsize) {
        Paint paint = new Paint();
        paint.setTextSize(fontsize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void setShowRedPoint(boolean show) {
        showRedPoint = show;
        invalidate();
    }


    /**
     * Reapplies the filters and text colour so they follow press, selection, focus and checked
     * changes.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableFilters();
    }

    public void updateSkin() {
        updateSkinColors();
        updateDrawableFilters();
    }

    /**
     * These stay 0 and null until updateSkin runs, so updateSkin must be called before state
     * changes can apply skin colours.
     */
    private int normalColor;
    private int pressedFilterColor;
    private int pressedColor;
    private ColorFilter normalFilter;
    private ColorFilter pressedFilter;

    /**
     * Drawables are filtered with HIGHLIGHT while active, but the text uses HIGHLIGHT_TEXT, so
     * icon and label can end up in different colours.
     */
    private void updateSkinColors() {
        normalColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        pressedFilterColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
        pressedColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT_TEXT);
        normalFilter = SkinManager.getInstance().getColorFilter(normalColor);
        pressedFilter = SkinManager.getInstance().getColorFilter(pressedFilterColor);

    }

    private void updateDrawableFilters() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter((isPressed() || isSelected() || isFocused() || isChecked()) ? pressedFilter : normalFilter);
                }
            }
            setTextColor((isPressed() || isSelected() || isFocused() || isChecked()) ? pressedColor : normalColor);

        }
    }

}

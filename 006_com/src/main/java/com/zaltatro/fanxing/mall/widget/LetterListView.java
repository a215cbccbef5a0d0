/*
 * A vertical index strip draws a list of letters (A to Z plus "#" unless replaced) in equal-height
 * rows and reports which row a finger is over. onMeasure splits the height into rows and derives
 * the text size and baseline offset. onDraw paints each row, highlighting chooseIndex and showing
 * a background only while touched. dispatchTouchEvent takes every event: down and move go through
 * handleTouch, which maps the y position to a row and calls the listener, while up and cancel go
 * through onTouchUp, which may send a release callback. selectLetter highlights a row from outside
 * without a callback, and fromExternal picks which highlight color onDraw uses.
 */
package com.zaltatro.fanxing.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.R;

import java.util.Locale;

/**
 * 
 * 右侧字母滚动列表类
 *
 */
public class LetterListView extends View {

    /**
     * Default row labels; their 27 entries set the row count unless setLetters supplies another
     * array.
     */
    public final static String[] LETTERS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "#" };
    /**
     * 当前被选中的字母下标
     */
    int chooseIndex = -1;
    /**
     * Distance from a row's bottom edge up to the text baseline, set in onMeasure and subtracted
     * in onDraw.
     */
    private int baselineOffset;

    /**
     * 自定义View的宽度
     */
    private int contentWidth;
    /**
     * 自定义View左边距
     */
    private int paddingLeft;
    /**
     * 自定义View右边距
     */
    private int paddingRight;
    /**
     * 自定义View顶部空白区域高度
     */
    private int topPadding;
    /**
     * 自定义View高度
     */
    private int viewHeight;
    /**
     * 每个字母的高度
     */
    private int letterHeight;
    /**
     * Set to LETTERS by init outside edit mode; a replacement from setLetters changes row sizes
     * only at the next onMeasure.
     */
    private String[] letters = null;
    /**
     * 画笔
     */
    Paint textPaint = new Paint();
    /**
     * 背景框Rect
     */
    Rect backgroundRect = new Rect();
    /**
     * 选中项背景Rect
     */
    Rect chooseRect = new Rect();
    /**
     * 画笔
     */
    Paint backgroundPaint = new Paint();
    /**
     * 选中文字背景框画笔
     */
    Paint chooseBgPaint = new Paint();
    /**
     * 回调Listener
     */
    OnTouchingLetterChangedListener2 listener;
    /**
     * 是否正在触摸
     */
    private boolean isTouching = false;
    /**
     * Non-positive means not yet derived; onMeasure computes it on the first pass and keeps it on
     * later passes.
     */
    private float textSize = -1;
    /**
     * Half of the content width, measured from paddingLeft, used to center each letter.
     */
    private int centerX;
    /**
     * Reference text size of 1, used to read the font height per unit of text size.
     */
    private float measureTextSize = 1.0f;

    /**
     * 标记手指抬起之后才需要回调
     */
    private boolean shouldNotifyUp = false;
    /**
     * 事件次数标志位
     */
    private int eventCount = 0;

    /**
     * 标记是否是从外部调用selectLetter方法触发选中字母改变
     */
    private boolean fromExternal = false;
    /**
     * 选中背景色
     */
    private int pressedColor;
    /**
     * 滑动选中背景色
     */
    private int selectedColor;

    public LetterListView(Context context) {
        super(context);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Background and highlight colors depend on the skin mode; in non-default skins, pressed and
     * selected share one resource color.
     */
    private void init() {
        if (!isInEditMode()) {
            if (SkinManager.getSkinType() == SkinMode.DEFAULT) {
                backgroundPaint.setColor(getResources().getColor(R.color.letter_view_bg));
                selectedColor = SkinResources.getSelectedColor(getContext());
                pressedColor = SkinResources.getPressedColor(getContext());
            } else {
                backgroundPaint.setColor(getResources().getColor(
                    R.color.letter_view_bg_1));
                selectedColor = getResources().getColor(
                    R.color.letter_choose_view_bg_1);
                
                pressedColor = getResources().getColor(
                    R.color.letter_choose_view_bg_1);
            }
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
            if (letters == null) {
                letters = LETTERS;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // The view's height from the spec is used whole; vertical padding is not subtracted.
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = contentWidth / 2;
        // Integer division leaves a remainder, which is split evenly above and below the rows;
        // e.g. height 550 with 27 letters gives letterHeight 20, remainHeight 10, topPadding 5.
        letterHeight = viewHeight / letters.length;
        int remainHeight = viewHeight - letters.length * letterHeight;
        topPadding = remainHeight / 2;
        measureTextSize = 1.0f;

        // At size 1 the font is textHeightUnit tall, so letterHeight / textHeightUnit is the size
        // that fills a row; it is scaled to 2/3 at 480 dpi or more, else 7/8. E.g. if the unit
        // were 1.25 with rows of 20, the fill size 16 becomes about 10.7 or 14.
        if (textSize <= 0) {
            textPaint.setTextSize(measureTextSize);
            FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeightUnit = fontMetrics.descent - fontMetrics.ascent;
            if (DensityUtil.getDensityDpi(getContext()) >= 480) {
                textSize = (letterHeight / textHeightUnit) / 3 * 2;
            } else {
                textSize = (letterHeight / textHeightUnit) / 8 * 7;
            }
        }
        textPaint.setTextSize(textSize);
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        // Half the spare row height plus the descent centers the text box in the row; e.g. row 20,
        // text 14, descent 3 gives 6, so the baseline sits 6 pixels above the row's bottom.
        baselineOffset = (int) (((letterHeight - textHeight) / 2) + Math.abs(fontMetrics.descent));
        // The parent call records the measured size straight from the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int contentWidth = this.contentWidth;
        // 滚动条背景框
        float yPos = topPadding;
        // The strip background covers the full view height and is painted only during a touch.
        if (isTouching) {
            backgroundRect.set(paddingLeft, 0, paddingLeft + contentWidth, viewHeight);
            canvas.drawRect(backgroundRect, backgroundPaint);
        }

        final String[] letters = this.letters;
        for (int i = 0; i < letters.length; i++) {
            //选中项背景框
            if (i == chooseIndex) {
                // A selection made through selectLetter uses pressedColor, and a selection made by
                // touch uses selectedColor.
                if (fromExternal) {
                	chooseBgPaint.setColor(pressedColor);
                } else {
                	chooseBgPaint.setColor(selectedColor);
                }
                // The highlight spans the chosen row, offset by topPadding like the text.
                int top = topPadding + chooseIndex * letterHeight;
                chooseRect.set(paddingLeft, top, paddingLeft + contentWidth, top + letterHeight);
                canvas.drawRect(chooseRect, chooseBgPaint);
                // The chosen row's letter is white and fake-bold over its highlight.
                textPaint.setColor(0xFFFFFFFF);
                textPaint.setFakeBoldText(true);
            } else {
                // Other rows turn white over the touch background, and otherwise use the skin's
                // text color.
                if (isTouching) {
                    textPaint.setColor(0xFFFFFFFF);
                } else {
                    textPaint.setColor(SkinManager.getTextColor());
                }
                textPaint.setFakeBoldText(false);

            }

            // Centers the letter horizontally using its measured width.
            float xPos = paddingLeft + centerX - textPaint.measureText(letters[i]) / 2;
            // yPos starts at topPadding and moves down one row before drawing, so it is the row's
            // bottom edge when drawText runs.
            yPos += letterHeight;
            canvas.drawText(letters[i], xPos, yPos - baselineOffset, textPaint);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch clears the external flag, so the highlight switches to selectedColor.
        fromExternal = false;
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            handleTouch(event);
            break;
        case MotionEvent.ACTION_CANCEL:
            onTouchUp();
            break;
        case MotionEvent.ACTION_MOVE:
            handleTouch(event);
            break;

        case MotionEvent.ACTION_UP:
            onTouchUp();
            break;
        }
        // Consuming every event keeps the whole gesture in this view; super is not called, so
        // onTouchEvent is not reached through this path.
        return true;
    }

    /**
     * Ends a gesture and redraws without the background; chooseIndex stays, so the last row
     * remains highlighted.
     */
    private void onTouchUp() {
        isTouching = false;
        invalidate();
        // onTouchReleased fires only if the gesture changed the row at least twice, then the
        // counters reset for the next gesture.
        if (shouldNotifyUp && listener != null) {
            listener.onTouchReleased();
        }
        shouldNotifyUp = false;
        eventCount = 0;
    }

    private synchronized void handleTouch(MotionEvent event) {
        isTouching = true;
        // Converts y to a row using the full view height; e.g. height 540, y 100, 27 letters gives
        // 100 / 540 * 27 = 5, row "F". Small negative y truncates to 0.
        int c = (int) (event.getY() / getHeight() * letters.length);
        // A row below the view clamps to the last letter, and a negative row is ignored.
        if (c >= 0) {
            if (c >= letters.length)
                c = letters.length - 1;
            // The listener and redraw happen only when the row actually changes, not on every
            // move.
            if (chooseIndex != c) {
                chooseIndex = c;
                if (listener != null) {
                    listener.onLetterChanged(letters[chooseIndex]);
                }
                postInvalidate();
                // The first row change of a gesture leaves shouldNotifyUp false; from the second
                // change onward it is set, so a single tap does not trigger a release callback.
                if (eventCount++ > 0) {
                    shouldNotifyUp = true;
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 设置listener
     */
    public void setOnTouchingLetterChangedListener(
            LetterListView.OnTouchingLetterChangedListener2 onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 快速滚动指定Letter
     */
    public void selectLetter(String letter) {
    	// Matching upper-cases with Locale.ROOT and trims the input; an unmatched letter leaves
    	// the selection unchanged, and the listener is never called here.
    	for (int i = 0; i < letters.length; i ++) {
    		if (letters[i].equals(letter.toUpperCase(Locale.ROOT).trim())) {
    			fromExternal = true;
    			this.chooseIndex = i;
    			invalidate();
    			break;
    		}
    	}
    }
    /**
     * 字母上下滑动回调Listener
     */
    public interface OnTouchingLetterChangedListener2 {
        /**
         * Called with the letter of each new row reached while touching.
         */
        public void onLetterChanged(String letter);

        /**
         * Called at finger up or cancel, only after at least two row changes in the gesture.
         */
        public void onTouchReleased();
    }

	/**
	 * Returns the array the view uses, not a copy.
	 */
	public String[] getLetters() {
		return letters;
	}

	/**
	 * The given array becomes the rows for hit testing and drawing.
	 */
	public void setLetters(String letters[]) {
		this.letters = letters;
	}


}

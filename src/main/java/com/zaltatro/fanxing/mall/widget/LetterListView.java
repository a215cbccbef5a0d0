/*
 * Draws a vertical strip of index letters, A to Z then # by default, and maps touches on it to
 * letters. onMeasure splits the height into equal rows and fixes a text size to fit them. onDraw
 * paints each letter, with a highlight behind the selected row. dispatchTouchEvent passes down and
 * move events to updateSelection. The OnLetterChangedListener hears each row change, and hears the
 * release after a gesture that changed rows at least twice; selectLetter sets the highlight
 * without notifying it.
 */
package com.zaltatro.fanxing.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;

/**
 * 
 * 自定义的竖向的字母索引控件
 *
 */
public class LetterListView extends View {
	OnLetterChangedListener listener;
	/**
	 * Static, so it is shared by every instance: while one strip is touched, all of them draw the
	 * pressed background and white letters on their next draw.
	 */
	private static boolean touching = false;
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	private int topOffset; // 整个字母列表距离整个View上面的偏移量，居中显示
	private int itemHeight; // 每个字母在列表中占的高度
	private String[] letters = null;
	Paint textPaint = new Paint();
	private int viewHeight;
	private int paddingLeft;
	private int paddingRight;
	private int contentWidth;
	private int baseline; // 字母对齐的基线
	private int centerX; // 字母的x中轴线
	Rect drawRect = new Rect();
	Rect itemRect = new Rect();
	Paint bgPaint = new Paint();
	Paint highlightPaint = new Paint();
	int selectedIndex = -1;

	/**
	 * A value of -1 means not yet computed; the first onMeasure sets it and later passes reuse it,
	 * even if the height or letter count changes.
	 */
	private float textSize = -1;
    private float probeTextSize = 1;
	private int bgColor;
	
	private int selectedBgColor;

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		initPaint();
	}

	public LetterListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		if (!isInEditMode()) {
			if(SkinResources.getSkinType() == SkinMode.DEFAULT){
				bgPaint.setColor(getResources().getColor(
						R.color.letter_view_bg));
				bgColor = SkinResources.getPressedColor(this.getContext());
				selectedBgColor = SkinResources.getSelectedColor(this.getContext());
			}else{
				bgPaint.setColor(getResources().getColor(
						R.color.letter_view_bg_1));
				bgColor = getResources().getColor(R.color.letter_choose_view_bg_1);
				selectedBgColor = getResources().getColor(R.color.letter_choose_view_bg_1);
			}

			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setAntiAlias(true);
			if (letters == null) {
				letters = LETTERS;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paddingLeft = this.getPaddingLeft();
		paddingRight = this.getPaddingRight();
		contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft
				- paddingRight;
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		centerX = contentWidth / 2;
		// Integer division leaves spare pixels that topOffset splits above and below: a height of
		// 820 with 27 letters gives 30 px rows starting 5 px down.
		itemHeight = viewHeight / letters.length;
		topOffset = (viewHeight - letters.length * itemHeight) / 2;

		probeTextSize = 1;
		// Font height measured at size 1 scales linearly, so row height divided by it is the size
		// at which one line fills a row. This is cut to 2/3 on screens at least 480 px wide, else
		// to 7/8. A row of 36 and a font height of 1.2 give 30, then 20 on a wide screen.
		if (textSize <= 0) {
		      textPaint.setTextSize(probeTextSize);
		      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		      float fontHeight = fontMetrics.descent - fontMetrics.ascent;
		      if (DensityUtil.getScreenWidth(getContext()) >= 480) {				  
				  textSize = itemHeight/fontHeight/3*2;
		      } else {
				  textSize = itemHeight/fontHeight / 8 * 7;
			  }
		}
		textPaint.setTextSize(textSize);
	    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
	    // baseline is half the spare row height plus the descent, measured up from a row's bottom
	    // edge, which centers the text vertically: row 36, font height 24 and descent 5 give 6 + 5
	    // = 11.
	    float fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
	    float heightPadding = (itemHeight - fontHeight) / 2;
	    baseline = (int) (heightPadding + Math.abs(fontMetrics.descent));

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float logicPos = topOffset;
		if(touching){
			drawRect.set(paddingLeft, 0, paddingLeft + contentWidth, viewHeight);
			canvas.drawRect(drawRect, bgPaint);
		}
		
		for (int i = 0; i < letters.length; i++) {
			if (i == selectedIndex) {
				// hasSelection is set only by selectLetter and cleared by every touch event, so
				// touch highlights use bgColor and programmatic ones use selectedBgColor.
				if(this.hasSelection){
					highlightPaint.setColor(selectedBgColor);
				}else {
					highlightPaint.setColor(bgColor);
				}
				
				int top = topOffset + selectedIndex * itemHeight;
				itemRect.set(paddingLeft, top, paddingLeft + contentWidth, top
						+ itemHeight);
				canvas.drawRect(itemRect, highlightPaint);

				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);
			} else {
				if(touching)
					textPaint.setColor(Color.WHITE);
				else 
					textPaint.setColor(SkinResources.getTextColor());
				textPaint.setFakeBoldText(false);
			}

			 float moveToX = paddingLeft+centerX - textPaint.measureText(letters[i])/2;
		     float moveToY = (logicPos += itemHeight) - baseline;
			
			canvas.drawText(letters[i], moveToX, moveToY, textPaint);
		}
	}
	
	/**
	 * Set once the row has changed twice in one gesture; resetTouch reports a release only then,
	 * and clears it together with moveCount.
	 */
	private boolean hasMoved = false;
	
	private int moveCount = 0;
	
	private boolean hasSelection = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		this.hasSelection = false;
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				updateSelection(event);
				break;
			case MotionEvent.ACTION_UP:
				resetTouch();
				break;
			case MotionEvent.ACTION_MOVE:
				updateSelection(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				resetTouch();
				break;
		}
		// All events are consumed without calling super, so onTouchEvent and any touch or click
		// listeners on this view never run.
		return true;
	}

	private void resetTouch(){
		touching = false;
		this.invalidate();
		if(hasMoved && listener != null)
			this.listener.onLetterReleased();
		hasMoved = false;
		moveCount = 0;
	}

	private synchronized void updateSelection(MotionEvent event){
		touching = true;
		float y = event.getY();
		// The row comes from the full height, not from topOffset: y = 270 in a 540 px view with 27
		// letters gives 13.5, truncated to 13, "N". Truncation maps a slightly negative y to row
		// 0, and a y past the bottom is clamped to the last letter.
		int newLetterIndex = (int)(y / getHeight() * letters.length);
		if (newLetterIndex < 0) {
			return;
		}
		if (newLetterIndex >= letters.length) {
			newLetterIndex = letters.length - 1;
		}

		if (selectedIndex != newLetterIndex) {
			selectedIndex = newLetterIndex;

			if (listener != null) {
				listener.onLetterChanged(letters[selectedIndex]);
			}
			postInvalidate();
			// Touching down on A sets moveCount to 1 without setting hasMoved; sliding to B then
			// finds it above 0 and sets hasMoved.
			if(moveCount++ > 0)
				hasMoved = true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The match ignores case and surrounding spaces. An unknown letter changes nothing, and the
	 * listener is not called; letter must not be null.
	 */
	public void selectLetter(String letter) {
		for (int i = 0 ; i < letters.length ; i++) {
			if (letters[i].equals(letter.toUpperCase().trim())) {
				this.hasSelection = true;
				selectedIndex = i;
				this.invalidate();
				break;
			}
		}
	}

	public String[] getLetters() {
		return letters;
	}

	/**
	 * Row height follows the new array length only from the next measure pass.
	 */
	public void setLetters(String[] letters) {
		this.letters = letters;
	}

	public interface OnLetterChangedListener {
		public abstract void onLetterReleased();
		
		public abstract void onLetterChanged(String letter);
	}
}

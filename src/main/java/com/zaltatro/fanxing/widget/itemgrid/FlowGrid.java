/*
 * Lays out children in a grid of equal cells, each sized by the widest and tallest visible child.
 * onMeasure chooses the column count and stores rowCount, columnCount and the largest child size
 * for onLayout, dispatchDraw and dispatchTouchEvent to reuse. If both the portrait and landscape
 * counts are positive, the count for the current orientation is used; otherwise columns are fitted
 * to the width using horizontalSpacing. addItems inflates one cell per GridItem and wraps it in a
 * LinearLayout, which becomes the grid child and uses the GridItem as its click listener. Every
 * touch is moved to the centre of the cell it lands in.
 */
package com.zaltatro.fanxing.widget.itemgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;

import java.util.List;

/**
 * 自动排列列表
 */
public class FlowGrid extends ViewGroup {

	/**
	 * @see #setLandscapeCount(int)
	 * @see #setPortraitCount(int)
	 * @see #setHorizontalSpacing(float)
	 * @see #setHorizontalSpacingDIP(float)
	 * @see #setVerticalSpacing(float)
	 */
	public FlowGrid(Context context, AttributeSet attrs, int defStyle) {
		// density is the number of pixels in one dip, so both default spacings are 10dp. When no
		// vertical padding is set, the top and bottom padding are set to the vertical spacing.
		super(context, attrs, defStyle);
		this.inflater = LayoutInflater.from(context);
		this.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources()
				.getDisplayMetrics());
		horizontalSpacing = 10.0f * density;
		verticalSpacing = 10.0f * density;
		int spacing = Math.round(verticalSpacing);
		if ((getPaddingTop() == 0) && (getPaddingBottom() == 0)) {
			setPadding(getPaddingLeft(), spacing, getPaddingRight(), spacing);
		}
	}

	/**
	 * @see #setAutoColumns(boolean)
	 */
	public FlowGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * These are margin params, which measureChildWithMargins in onMeasure requires.
	 */
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return this.createLayoutParams();
	}
	
	
	/**
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 * @see android.view.View#onMeasure(int, int)
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure this view.
		
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// heightSize is not used for sizing; the height comes from rows of the tallest child.
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int measureWidth = widthSize - getPaddingLeft() - getPaddingRight();
		
		// Measure children.

		final int childCount = getChildCount();
		// These are reset on each pass so a child that shrank or became GONE no longer widens the
		// cells.
		maxChildWidth = 0;
		maxChildHeight = 0;

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Each child is measured against the grid's own specs with no space used up, so it
				// may ask for the full width.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			}
		}
		
		final boolean isPortraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		this.isPortrait = isPortraitMode;

		int cols = 0;
		// setHorizontalSpacing sets both counts to 0, which switches to width fitting.
		if(portraitCount > 0  && landscapeCount > 0) {			
			if (isPortraitMode) {
				cols = this.portraitCount;
			}
			else {
				cols = this.landscapeCount;
			}
		}
		else {
			// Columns are fitted from the widest child. Example: a 700 px content width, 20 px
			// spacing and 100 px children give floor(680 / 120) = 5 columns.
			cols = (int) Math.floor((measureWidth - horizontalSpacing) / (horizontalSpacing + maxChildWidth));
			if (cols > childCount) {
				cols = childCount;
			}
		}
		
		// cols must be above 0, so at least one column is used.
		if (cols < 1) {
			cols = 1;
		}
		// Ceiling division over all children, GONE ones included: 7 children in 3 columns give 2
		// rows plus 1 for the remainder, so 3 rows.
		int rows = childCount / cols;
		if ((childCount % cols) > 0) {
			rows++;
		}
		this.rowCount = rows;
		this.columnCount = cols; //set for onLayout method.
		
		// Rows are separated by spacing with no trailing gap: 3 rows of 100 px with 20 px spacing
		// give 3 * 120 - 20 = 340.
		final float measureHeight = rows * (maxChildHeight + verticalSpacing) - verticalSpacing;
		int myHeight = Math.round(measureHeight) + getPaddingBottom() + getPaddingTop();
		
		// The width is always the spec size, whatever its mode.
		int width = widthSize;
		// resolveSize keeps an EXACTLY height and caps the content height under AT_MOST.
		int height = resolveSize(myHeight, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
	
	private boolean isPortrait;
	private boolean autoColumns = true;

	/**
	 * @param changed
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int childCount = getChildCount();

		final int x = getPaddingLeft();
		final float y = getPaddingTop();

		final int columns = columnCount;
		final int rows = rowCount;

		int itemWidth = maxChildWidth;
		int itemHeight = maxChildHeight;
		
		// w is the content width between the horizontal paddings.
		final int w = r - l - getPaddingLeft() - getPaddingRight();

		// Place children
		
		final float hPadding = (w - (columns * itemWidth)) / (columns + 2 * horizontalPercent - 1);
		// Rows start at the top padding.
		final float wPadding = y;

		final float hPaddingLeft = x + horizontalPercent * hPadding;
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Cells are filled row by row. A GONE child keeps its index, so its cell stays
				// empty.
				final int index = i * columns + j;
				if (index < childCount) {
					final View child = getChildAt(index);
					if (child.getVisibility() != GONE) {
						// A narrower child is centred in its cell. Every child is given the full
						// cell height, whatever height it measured.
						int deltaX = (itemWidth - child.getMeasuredWidth()) / 2;
						int left = Math.round(deltaX + hPaddingLeft + ((itemWidth + hPadding) * j));
						int top = Math.round(wPadding + ((itemHeight + verticalSpacing) * i));
						int right = left + child.getMeasuredWidth();
						int bottom = top + itemHeight;
						child.layout(left, top, right, bottom);
					}
				}
			}
		}
	}
	
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	 	if (this.gridLinePaint != null) {
	 		// Cell sizes come from dividing the whole view evenly, not from the laid-out child
	 		// positions. Lines go only between rows and between columns, with no outer border.
	 		final int piceW = getWidth() / this.columnCount;
	 		final int piceH = getHeight() / this.rowCount;
	 		
	 		for (int i = 1; i < this.rowCount; i++) {
	 			canvas.drawLine(0, piceH * i, getWidth(), piceH * i, this.gridLinePaint);
	 		}
	 		for (int i = 1; i < this.columnCount; i++) {
	 			canvas.drawLine(piceW * i, 0, piceW * i, getHeight(), this.gridLinePaint);
	 		}
		}
     }
	
	
	/**
	 * Example: width 600 with 3 columns gives piceW 200, so a touch at x = 450 falls in column 2.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	 	float x = ev.getX();
	 	float y = ev.getY();
	 	
		final int piceW = getWidth() / this.columnCount;
 		final int piceH = getHeight() / this.rowCount;
 		
 		final int xIndex = (int) (x / piceW);
 		final int yIndex = (int) (y / piceH);
 		int index = yIndex * this.columnCount + xIndex;
 		
 		// getChildAt returns null for an index past the last child; the event is then passed on
 		// unchanged.
 		View child = getChildAt(index);
 		
 		// 将触摸点移到所在格子对应子View的中心
 		if (child != null) {
			x = child.getLeft() + child.getWidth() / 2;
			y = child.getTop() + child.getHeight() / 2;
			// The event is moved in place, so a touch in the gap around a child still reaches that
			// child.
			ev.setLocation(x, y);
		}
 		return super.dispatchTouchEvent(ev);
	}
	
	
	protected LayoutInflater inflater;
	private float horizontalSpacing;
	private float verticalSpacing;
	private int rowCount;
	private int columnCount;
	/**
	 * These are the fixed column counts for each orientation; 0 means the columns are fitted to
	 * the width.
	 */
	private int landscapeCount = 6;
	private int portraitCount = 3;
	private int maxChildHeight = 0;
	private int maxChildWidth = 0;
	/**
	 * Sets the edge gap as a fraction of the gap between columns.
	 */
	private float horizontalPercent = 1;
	
	private Paint gridLinePaint;
	
	private float density;
	
	public void setViews(List<GridItem> items) {
		addItems(items, R.layout.fx_flow_grid_item_layout);
	}
	
	
	public void addItems(List<GridItem> items, int layoutId) {
	    	
	    	for (GridItem gd : items) {
				// The item is inflated with the grid as parent so it gets layout params, but it is
				// not attached.
				View gridItem = inflater.inflate(layoutId, this, false);

				ImageView image = (ImageView) gridItem.findViewById(R.id.image);
				image.setImageResource(gd.getImageResId());
				TextView text = (TextView) gridItem.findViewById(R.id.text);
				int textId = gd.getTextResId();
				// -1 means no text resource, so the string is used instead. A null or empty string
				// hides the text view.
				if(textId == -1){
					if(!TextUtils.isEmpty(gd.getText())){
						text.setText(gd.getText());
					}else{
						text.setVisibility(View.GONE);
					}
				}else{
					text.setText(textId);
				}

				LinearLayout l = new LinearLayout(getContext());
				l.addView(gridItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Items that share an image resource get the same view id.
				l.setId(gd.getImageResId()); // 以资源id 作为 item id
	    		
				addView(l, createLayoutParams());
				l.setOnClickListener(gd);
			}
	    	
	    	// addView has already requested a layout, so the new counts apply on the next measure.
	    	if (autoColumns) {
				int[] counts = computeColumns();
				portraitCount = counts[0];
				landscapeCount = counts[1];
			}
	    }
	
	public void setLandscapeCount(int lc) {
		this.landscapeCount = lc;
		requestLayout();
	}
	
	public void setPortraitCount(int pc) {
		this.portraitCount = pc;
		requestLayout();
	}
	
	
	public float getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(float spacing) {
		// Zeroing both counts makes onMeasure fit the columns to the width using the new spacing.
		this.landscapeCount = 0;
		this.portraitCount = 0;
		this.horizontalSpacing = spacing;
		requestLayout();
	}
	
	/**
	 * @param spacing DIP value of the horizontal spacing
	 */
	public void setHorizontalSpacingDIP(float spacing) {
		setHorizontalSpacing(density * spacing);
	}
	
	/**
	 * No layout is requested; the value applies at the next layout.
	 */
	public void setHorizontalPercent(float value) {
		this.horizontalPercent = value;
	}

	public float getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(float spacing) {
		this.verticalSpacing = spacing;
		requestLayout();
	}

	protected LayoutParams createLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public int getLandscapeCount() {
		return landscapeCount;
	}

	public int getPortraitCount() {
		return portraitCount;
	}
	
	public void setPaddingTop(int padding){
		setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
	}
	
	public void setPaddingBottom(int padding){
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
	}
	
	public void setPaddingLeftRight(int padding){
		setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
	}

	/**
	 * @param gridLinePaint set NULL to disable drawing grid lines.
	 */
	public void setGridLinePaint(Paint gridLinePaint) {
		this.gridLinePaint = gridLinePaint;
	}
	
	/**
	 * @return Array &#91;portraitCount, landscapeCount&#93;
	 */
	public final int[] computeColumns() {
		int[] result = new int[2];
		// When the spacing is not positive, both counts stay 0, so onMeasure falls back to fitting
		// columns to the width. The portrait count is at most 4.
		if (this.horizontalSpacing > 0) {
			int childCount = getChildCount();
			result[0] = (childCount <= 4) ? childCount : 4;
			result[1] = computeAutoColumns(childCount);
		}
		return result;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (this.horizontalSpacing > 0) {
			// The landscape count is recomputed only on entering landscape, and only while a fixed
			// landscape count is in use.
			if (landscapeCount > 0 && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int childCount = getChildCount();
				this.landscapeCount = computeAutoColumns(childCount);
				
			}
		}
	}
	
	private int computeAutoColumns(int childCount) {
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		// The longer screen side is taken as the landscape width. Example: density 2 and a 1920 px
		// side with no padding and 20 px spacing give cellW 150 and round(1900 / 170) = 11
		// columns, capped at the child count.
		int screenW = Math.max(dMetrics.widthPixels, dMetrics.heightPixels);
		int cellW = (int) (75 * density + 0.5f); //预计item width
		int measureWidth = screenW - getPaddingLeft() - getPaddingRight();
		int columns = Math.round((measureWidth - horizontalSpacing) / (horizontalSpacing + cellW));
		return (columns > childCount) ? childCount : columns;
	}
	
	/**
	 * The margin params satisfy the cast that measureChildWithMargins makes.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}


	public void setAutoColumns(boolean auto){
		this.autoColumns = auto;
	}
	
	/**
	 * Returns the row count from the last measure pass.
	 */
	public final int getMaxRow() {
		return this.rowCount;
	}
}

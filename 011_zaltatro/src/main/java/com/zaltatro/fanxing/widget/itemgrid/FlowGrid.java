/*
 * Arranges item views in a grid of equal cells filled row by row, each cell as large as the widest
 * and tallest visible child. onMeasure picks the column count and stores the row and column counts
 * and the cell size in fields. The column count is a fixed portrait or landscape count when both
 * are positive, and otherwise as many columns as fit the width. onLayout, dispatchDraw and
 * dispatchTouchEvent then read those fields. addItems inflates one view per GridItem, wraps it in
 * a clickable container and can recompute the column counts.
 */
package com.zaltatro.fanxing.widget.itemgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
 * Flow Grid
 * 
 */
/*
 * 新增一种效果，满足每行显示固定个数的GridItem， 多的折行显示。以下是可设置的Anchor点
 * 
 * portraitCount : 竖屏下应该显示的Grid个数,<=0的话则等间距显示,直到充满容器 landscapeCount :
 * 横屏下Grid个数
 */
public class FlowGrid extends ViewGroup {
	/**
	 * Extends MarginLayoutParams because onMeasure uses measureChildWithMargins, which needs
	 * margin params on every child; items get WRAP_CONTENT in both directions.
	 */
	public static class GridLayoutParams extends MarginLayoutParams {

		public GridLayoutParams(int width, int height) {
			super(width, height);
		}

	}
	
    /**
     * Set by each onMeasure; onLayout, the grid lines and the touch mapping all divide the view by
     * these counts.
     */
    private int columnCount;

    private int rowCount;

    private boolean autoColumns;

    /**
     * Fixed column counts, used only when both are positive; otherwise onMeasure fits as many
     * columns as the width allows. setHorizontalSpacing resets both to 0.
     */
    private int portraitCount;

    private int landscapeCount;

    protected LayoutInflater inflater;

    private float horizontalSpacing;

    private float verticalSpacing;

    private float horizontalPercent;

    private boolean isPortrait;
    
    /**
     * Cell size: the largest measured width and height among visible children in the last
     * onMeasure.
     */
    private int maxChildWidth;
    
    private int maxChildHeight;
    
    private float density;

    private Paint gridLinePaint;

    public FlowGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
	}
    
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
    	return newChildLayoutParams();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,
    		int heightMeasureSpec) {
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    	int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    	int w = widthSize - getPaddingLeft() - getPaddingRight();
    	int count = getChildCount();
    	
    	// Reset first so the cell shrinks when the largest child is removed or hidden.
    	maxChildWidth = 0;
    	maxChildHeight = 0;
    	for (int i=0;i<count;i++) {
    		View child = getChildAt(i);
    		if (child.getVisibility() != View.GONE) {
    			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
    			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
    			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
    		}
    	}
    	
    	Configuration c = getResources().getConfiguration();
    	isPortrait = c.orientation == Configuration.ORIENTATION_PORTRAIT;
        int columns = portraitCount;
        // Auto mode. Example: content width 720, spacing 20 and widest child 150 give
        // round(700/170) = 4 columns. The result is capped at the child count and kept at least 1,
        // so an empty grid still has one column to divide by.
        if (portraitCount <= 0 || landscapeCount <= 0) {
        	columns = Math.round((w - horizontalSpacing)/(horizontalSpacing + maxChildWidth));
        	if (columns > count) {
        		columns = count;
        	}
        	if (columns < 1) {
        		columns = 1;
        	}
        } else {
        	if (isPortrait) {
	        	columns = portraitCount;
	        } else {
	        	columns = landscapeCount;
	        }        	
        }
        // Ceiling division over all children, GONE ones included, since each keeps its index slot:
        // 10 children in 4 columns give 3 rows.
        int rows = count/columns;
        if (count%columns>0) rows++;
        if (rows < 1) rows = 1;
        rowCount = rows;
        columnCount = columns;
    	
        // Spacing counts only between rows: 3 rows of cell height 100 with spacing 10 give
        // 3*110-10 = 320, plus vertical padding. The width always takes the full spec size.
        int height =  Math.round(rowCount*(maxChildHeight+verticalSpacing)-verticalSpacing) + getPaddingBottom() + getPaddingTop();
    	
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(widthSize, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
    		int b) {
    	int count = getChildCount();
    	
    	int paddingLeft = getPaddingLeft();
        int paddingTop = Math.round(getPaddingTop());
                
    	int maxWidth = maxChildWidth;
    	int maxHeight = maxChildHeight;
    	
    	int allowedWidth = r-l-paddingLeft-getPaddingRight();
    	// horizontalSpacing only chose the column count; the actual gap comes from here. Free
    	// width is split into columnCount-1 gaps plus horizontalPercent of a gap at each edge.
    	// Example: 720 wide, 4 cells of 150 and percent 0.5 give 120/(4+1-1) = 30, so the first
    	// cell starts 15 in and the last ends at 705. Percent 0 puts the outer cells against the
    	// padding.
    	float pading = (allowedWidth - columnCount * maxWidth) / (columnCount + 2 * horizontalPercent - 1);
        float x = paddingLeft + pading * horizontalPercent;
        
    	for (int i=0;i<rowCount;i++) {
    		for (int j=0;j<columnCount;j++) {
    			// Cells are filled row-major by child index; a GONE child leaves its cell empty
    			// instead of letting later children move up.
    			int index = i*columnCount+j;
    			if (index < count) {
	    			View child = getChildAt(index);
	    			if (child.getVisibility() != View.GONE) {
	    				int width = child.getMeasuredWidth();
	    				// Narrower children are centred in the cell, and every child is stretched
	    				// to the full cell height.
	    				int paddingH = (maxWidth-width)/2;
	    				
	    				int childleft = Math.round(x+paddingH + (maxWidth + pading) * j);
	    				int childTop = Math.round(paddingTop + (maxHeight + verticalSpacing) * i);
	    				int childRight = childleft + width;
	    				int childBottom = childTop + maxHeight;
	    				child.layout(childleft, childTop, 
	    						childRight, childBottom);
	    			}
    			}
    		}
    	}
    	
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (gridLinePaint != null) {
            // Lines split the whole view, padding included, into equal strips by integer division,
            // independent of the child bounds set in onLayout.
            final int piceW = getWidth() / columnCount;
            final int piceH = getHeight() / rowCount;
            for (int i = 1; i < rowCount; i++) {
            	canvas.drawLine(0, piceH * i, getWidth(), piceH * i, gridLinePaint);
            }
            for (int i = 1; i < columnCount; i++) {
                canvas.drawLine(piceW * i, 0, piceW * i, getHeight(), gridLinePaint);
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	float x = ev.getX();
    	float y = ev.getY();
    	final int piceW = getWidth() / columnCount;
        final int piceH = getHeight() / rowCount;
        // 将触摸点移到所在格子中子View的中心
        int column = (int)(x/piceW);
        int row = (int)(y/piceH);
        // Cells here are the same equal strips as the grid lines: on a view 720 wide with 4
        // columns, a touch at x=400 lands in column 400/180 = 2. Past the last child, getChildAt
        // returns null and the event passes through unchanged.
        int childIndex = column + row*columnCount;
    	View child = getChildAt(childIndex);
    	if(child != null) {
    		x = child.getLeft() + child.getWidth()/2;
    		y = child.getTop() + child.getHeight()/2;
    		ev.setLocation(x, y);
    	}
    	
        return super.dispatchTouchEvent(ev);
    }

    public void setViews(List<GridItem> items) {
    	addItems(items, R.layout.fx_flow_grid_item_layout);
    }
    
    /**
     * Appends to the existing children rather than replacing them. The layout must hold an
     * ImageView with id image and a TextView with id text.
     */
    public void addItems(List<GridItem> items, int layoutId) {
        for (GridItem item : items) {
            View view = inflater.inflate(layoutId, this, false);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            iv.setImageResource(item.getImageResId());
            TextView tv = (TextView) view.findViewById(R.id.text);
            int textResId = item.getTextResId();
            // -1 means no text resource: the plain string is used, or the label is hidden when
            // that string is empty.
            if (textResId == -1) {
                if (!TextUtils.isEmpty(item.getText())) {
                    tv.setText(item.getText());
                } else {
                	tv.setVisibility(View.GONE);
                }
            } else {
                tv.setText(textResId);
            }
            
            LinearLayout container = new LinearLayout(getContext());
            container.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Items that share an image also share this view id; clicks anywhere on the container
            // reach the item.
            container.setId(item.getImageResId());
            addView(container, newChildLayoutParams());
            container.setOnClickListener(item);
        }
        
    	// Runs after the loop so the counts see the final child count. With spacing 0 or less both
    	// become 0, which leaves onMeasure in auto mode.
    	if(autoColumns) {
    		int[] columnCounts = computeAutoColumnCounts();
    		portraitCount = columnCounts[0];
    		landscapeCount = columnCounts[1];
    	}

    }

    public void setLandscapeCount(int landscapeCount) {
        this.landscapeCount = landscapeCount;
        requestLayout();
    }

    public void setPortraitCount(int portraitCount) {
        this.portraitCount = portraitCount;
        requestLayout();
    }

    public float getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.landscapeCount = 0;
        this.portraitCount = 0;
        this.horizontalSpacing = horizontalSpacing;

        requestLayout();
    }
    
    public void setHorizontalSpacingDIP(float horizontalSpacingDIP) {
        density = getResources().getDisplayMetrics().density;
        setHorizontalSpacing(density*horizontalSpacingDIP);
    }
    
    public void setHorizontalPercent(float horizontalPercent) {
		this.horizontalPercent = horizontalPercent;
	}

    public float getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    protected GridLayoutParams newChildLayoutParams() {
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public int getLandscapeCount() {
        return landscapeCount;
    }

    public int getPortraitCount() {
        return portraitCount;
    }

    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingBottom(int paddingBottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

    public void setPaddingLeftRight(int paddingH) {
        setPadding(paddingH, getPaddingTop(), paddingH, getPaddingBottom());
    }

    public void setGridLinePaint(Paint paint) {
        this.gridLinePaint = paint;
    }

    /**
     * @return portrait and landscape column counts, both 0 if horizontalSpacing<=0
     */
    public final int[] computeAutoColumnCounts() {
        int[] columnCounts = new int[2];
        if (horizontalSpacing > 0) {
        	int itemCount = getChildCount();
        	// Portrait uses at most 4 columns, fewer when there are fewer items.
        	columnCounts[0] = itemCount>4?4:itemCount;
            columnCounts[1] = computeMaxColumnsFor(itemCount);
        }
        return columnCounts;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Refreshes only the landscape count, only when fixed counts and a positive spacing are in
        // use, and only on a switch to landscape.
        if (horizontalSpacing > 0 && landscapeCount > 0) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeCount = computeMaxColumnsFor(getChildCount());
            }
        }
    }

    
    private int computeMaxColumnsFor(int childNum) {
    	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    	int screenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    	
    	density = displayMetrics.density;
    	// Assumes 75dp cells and takes the longer screen side as the landscape width. Example:
    	// density 2 gives 150px cells; a 1280px side, no padding and spacing 20 give
    	// round(1260/170) = 7, capped at childNum.
    	int childWidth = (int)(75 * density + 0.5f);
    	int w = screenWidth - getPaddingLeft() - getPaddingRight();
    	int maxCount = Math.round((w - horizontalSpacing)/(horizontalSpacing + childWidth));
    	if (maxCount > childNum) {
    		maxCount = childNum;
    	}
    	return maxCount;
    }

    public void setAutoColumns(boolean autoColumns) {
        this.autoColumns = autoColumns;
    }

    public final int getMaxRow() {
        return rowCount;
    }

}

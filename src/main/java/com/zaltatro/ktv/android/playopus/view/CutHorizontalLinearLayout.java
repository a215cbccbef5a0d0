/*
 * Measures a horizontal LinearLayout in up to two passes, and shrinks the children whose indexes
 * are listed in cut_index when the visible children need more width than the space inside the
 * padding. onMeasure runs the stock measure and then sums each visible child's width plus margins.
 * On overflow, cutOverflowChildren stores a target width per chosen child in childInfos, and a
 * second super.onMeasure in MODE_FIT lets measureChildWithMargins force those widths. measureMode
 * carries the current pass between these methods and must be set before each super call.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持剪切的水平布局【支持配置，指定要剪切的部分】
 * */
public class CutHorizontalLinearLayout extends LinearLayout {
	
	//默认状态
	public static int MODE_NORMAL = 1;
	
	//第一阶段测量宽度的值
	public static int MODE_MEASURING = 2;
	
	// 第二阶段测量宽度的值
	public static int MODE_FIT = 3;
	
	// 第二阶段完成
	public static int MODE_FIT_DONE = 4;
	
	/**
	 * A listed child no wider than this is taken out of the cut list during filtering.
	 */
	private int minChildWidth; // child最小宽度
	
	private int overflowWidth;// 溢出宽度
	
	/**
	 * After onMeasure this reads MODE_FIT_DONE when a cut pass ran, otherwise MODE_MEASURING.
	 */
	public int measureMode = MODE_NORMAL;
	
	/**
	 * Comma-separated child indexes such as "1,2". Each entry goes through Integer.parseInt, so a
	 * non-numeric one throws NumberFormatException, and null or empty turns cutting off.
	 */
	private String cutIndexText = "";
	
	/**
	 * 记录适应的每个child的宽度
	 * */
	private Map<Integer, ChildInfo> childInfos;

	/**
	 * child的信息
	 * */
	private class ChildInfo {
		public int width;// 宽度
		public int leftMargin;
		public int rightMargin;

		public int targetWidth;// 适应宽度
	}

	public CutHorizontalLinearLayout(Context context) {
        super(context);
        init();
    }

    public CutHorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ktv_linear_layout);
        // getString gives null when cut_index is not set, which cutOverflowChildren treats as no
        // cut.
        cutIndexText = typedArray.getString(R.styleable.ktv_linear_layout_cut_index);
    }

    public CutHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ktv_linear_layout);
        cutIndexText = typedArray.getString(R.styleable.ktv_linear_layout_cut_index);
    }
	
	private void init() {
		childInfos = new HashMap<Integer, ChildInfo>();
		minChildWidth = NetworkUtils.dip2px(getContext(), 40.0F) * 50;// 最小宽度为 40dp 的 50 倍
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		childInfos.clear();
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec)
				- this.getPaddingLeft() - this.getPaddingRight();
		// The first pass runs in MODE_NORMAL, so every child gets stock LinearLayout measuring and
		// this view has a measured size even when nothing is cut.
		measureMode = MODE_NORMAL;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureMode = MODE_MEASURING;
		if (this.getOrientation() == LinearLayout.HORIZONTAL) {
			int count = this.getChildCount();
			int totalChildWidth = 0;
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				if (child != null && child.isShown()) {
					int childWidth = getChildWidthWithMargins(child);
					totalChildWidth += childWidth;
				}
			}
			if (totalChildWidth > maxWidth) {// 有超出的child
				// Example: 300 px available and children totalling 360 px give 360 - 300 + 10 =
				// 70, so the cut children lose 10 px more than the bare overflow.
				overflowWidth = totalChildWidth - maxWidth + 10;
				boolean cutSuccess = cutOverflowChildren();
				if (cutSuccess) {
					measureMode = MODE_FIT;
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					measureMode = MODE_FIT_DONE;
					overflowWidth = 0;
				}
			}
		}
	}

	/**
	 * 适应变小
	 * */
	private boolean cutOverflowChildren() {
		if(cutIndexText == null || cutIndexText.equals("")){
			return false;
		}
		String[] cutIds = cutIndexText.split(",");
        if(cutIds.length == 0){
            return false;
        }
		int cutChildMinWidth = this.minChildWidth;
		// 超出宽度
		int overflowWidth = this.overflowWidth;
		
		int count = cutIds.length;
		// 剔除过窄或剪切后宽度不足的child
		for (int i = 0; i < this.getChildCount(); i++) {
            for(int j = 0; j < cutIds.length; j++){
                if(Integer.parseInt(cutIds[j]) == i){
                    View child = this.getChildAt(i);
                    if (child != null && child.isShown()) {
                        int childWidth = getChildWidth(child);
                        // count falls with each drop, so later candidates face a larger share.
                        // Example: overflow 70 and count 2 make a 30 px child give 30 - 35 = -5,
                        // so it is dropped and count becomes 1. Hidden children and indexes with
                        // no child stay in the list.
                        if (childWidth <= cutChildMinWidth || childWidth - overflowWidth / count <= 0) {
                            // parseInt("-1") never equals a child index, so a dropped entry is
                            // skipped by every later loop.
                            cutIds[j] = "-1";
                            count--;
                        }
                    }
                    break;
                }
            }
        }
		boolean isNeedCut = false;
		for (String cutId : cutIds) {
			if (!"-1".equals(cutId)) {
				isNeedCut = true;
			}
		}
		// 全部被剔除时，按原配置剪切
		if(!isNeedCut){
			cutIds = cutIndexText.split(",");
			count = cutIds.length;
			overflowWidth = this.overflowWidth;
		}
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			int cutChildId = -1;
	    	for(int j = 0; j < cutIds.length; j++){
	    		if(Integer.parseInt(cutIds[j]) == i){
	    			cutChildId = i;
	    			break;
	    		}
	    	}
	    	if(cutChildId != -1){
		        if (child != null && child.isShown()) {
					LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
					ChildInfo childInfo = new ChildInfo();
					childInfo.width = getChildWidth(child);
					childInfo.leftMargin = lp.leftMargin;
					childInfo.rightMargin = lp.rightMargin;
					// Integer division. Example: widths 200 and 150 with overflow 70 and count 2
					// give targets 165 and 115.
					childInfo.targetWidth = childInfo.width - overflowWidth / count;
					childInfos.put(i, childInfo);
				}
	    	}
		}

		// Returns true even when no entry was stored, for example when no listed child is visible;
		// the second pass then measures as the first did.
		return true;

	}

	/**
	 * 获取包括margin的宽度
	 * */
	private int getChildWidthWithMargins(View child) {
		LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
		int childWidth = 0;
		// MATCH_PARENT, WRAP_CONTENT and 0 are not positive, so those children are measured
		// unconstrained to find their natural width.
		if (lp.width > 0) {
			childWidth = lp.width;
		} else {
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			childWidth = child.getMeasuredWidth();
		}
		return childWidth + lp.rightMargin + lp.leftMargin;
	}
	
	/**
	 * 获取无margin的宽度
	 * */
	private int getChildWidth(View child) {
		LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
		int childWidth = 0;
		if (lp.width > 0) {
			childWidth = lp.width;
		} else {
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			childWidth = child.getMeasuredWidth();
		}
		// Uses the same width rule as getChildWidthWithMargins but leaves out the margins; targets
		// are based on this bare width.
		return childWidth;
	}

	/**
	 * 分两阶段，第一阶段收集数据，第二阶段修改布局
	 * */
	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// LinearLayout's measure calls this for each child, so the measureMode set in onMeasure
		// decides how each super.onMeasure pass treats children.
		if (measureMode == MODE_NORMAL) {
			super.measureChildWithMargins(child, parentWidthMeasureSpec,
					widthUsed, parentHeightMeasureSpec, heightUsed);
		} else {
			int childId = 0;
			for (int i = 0; i < this.getChildCount(); i++) {
				if (child == this.getChildAt(i)) {
					childId = i;
				}
			}
			boolean isAdjust = false;
			if (measureMode == MODE_FIT) {
				ChildInfo childInfo = childInfos.get(childId);
				if (childInfo != null) {
					child.measure(MeasureSpec.makeMeasureSpec(childInfo.targetWidth,
							MeasureSpec.EXACTLY), child.getMeasuredHeight());
					isAdjust = true;
				}
			}
			if (!isAdjust) {// 如果都不满足则用默认方法调整
				super.measureChildWithMargins(child, parentWidthMeasureSpec,
						widthUsed, parentHeightMeasureSpec, heightUsed);
			}

		}
	}

}

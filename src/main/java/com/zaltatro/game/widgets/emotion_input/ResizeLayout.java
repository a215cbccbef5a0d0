/*
 * Relative layout that stays at its first height while the soft keyboard opens and infers keyboard
 * events from the heights the parent offers. onSizeChanged records the first height as baseHeight.
 * Each onMeasure records the offered height but measures at baseHeight once that is known.
 * onLayout compares the first and last recorded heights and reports shown, changed or hidden to
 * the listener, then clears the record.
 */
package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ResizeLayout extends RelativeLayout {

	private OnResizeListener resizeListener;
	private int baseHeight = 0;
	/**
	 * Offered heights recorded since the last layout; fewer than two entries means nothing is
	 * reported.
	 */
	private ArrayList<Integer> heightHistory = new ArrayList<Integer>();

	private Context context;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the first size is kept, so later size changes never move baseHeight.
		if (baseHeight == 0) {
			baseHeight = h;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureHeight = getExactHeight(heightMeasureSpec);
		heightHistory.add(measureHeight);

		// 当键盘被隐藏时，让这个reszie布局回到原始的高度
		if (baseHeight != 0) {
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int expandedHeight = baseHeight;
			// Keeps the parent's mode but replaces the size with baseHeight, so a smaller height
			// from an open keyboard does not shrink the layout.
			int expandedSpec = View.MeasureSpec.makeMeasureSpec(expandedHeight, heightMode);
			super.onMeasure(widthMeasureSpec, expandedSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		super.onLayout(change, l, t, r, b);
		if (heightHistory.size() >= 2) {
			int oldh = heightHistory.get(0);
			int newh = heightHistory.get(heightHistory.size() - 1);
			// 系统软键盘的高度是，用原始高度-变化后的高度 假设oldh=800、newh=600
			int height = baseHeight - newh;// 800 - 600 = 200
			// With base 800: [800, 600] reports shown with 200, [600, 800] reports hidden, and
			// [600, 500] reports changed with 800 - 500 = 300.
			if (oldh != newh && oldh == baseHeight) { // 软键盘弹出：当oldh不等于newh、且oldh等于baseHeight时说明键盘弹出来了
				if (resizeListener != null) {
					resizeListener.onKeyboardShown(height);// 200
				}
			} else if (oldh != newh && newh == baseHeight) { // 软键盘隐藏：当oldh不等于newh、且newh等于baseHeight时说明键盘隐藏了
				if (resizeListener != null) {
					resizeListener.onKeyboardHidden();
				}
			} else if (oldh != newh) {
				if (resizeListener != null) {
					resizeListener.onKeyboardChanged(height);
				}
			}
			heightHistory.clear();
		} else {
			heightHistory.clear();
		}
	}

	/**
	 * UNSPECIFIED gives 0, which is recorded like any other height.
	 */
	private int getExactHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = View.MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(pHeightMeasureSpec);
		switch (heightMode) {
		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.EXACTLY:
			result = heightSize;
			break;
		}
		return result;
	}

	public interface OnResizeListener {
		void onKeyboardShown(int keyBoardheight);

		void onKeyboardChanged(int keyBoardheight);

		void onKeyboardHidden();
	}

	public void setOnResizeListener(OnResizeListener l) {
		this.resizeListener = l;
	}
}

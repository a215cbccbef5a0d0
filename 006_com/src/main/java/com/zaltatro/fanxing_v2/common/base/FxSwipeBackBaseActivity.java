/*
 * Activity that can be closed by swiping right. onCreate builds and initialises a SwipeHelper,
 * lets a drag start anywhere on the page and passes tan 30°, about 0.577, to setDragVerticalAngle.
 * onPostCreate forwards the matching callback to the helper.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.fanxing.slide.SwipeBackLayout;
import com.zaltatro.fanxing.slide.SwipeHelper;

/**
 * 这是一个可以右滑退出的Activity
 * 
 */
public class FxSwipeBackBaseActivity extends FxBaseActivity {
	private SwipeHelper swipeHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeHelper(this);
		swipeHelper.init();
		getSwipeBackLayout().setAllAreaCanScroll(true);
		// Math.tan takes radians, so 30 degrees is converted to radians first.
		getSwipeBackLayout().setDragVerticalAngle(Math.tan(Math.toRadians(30.0)));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The null check covers lookups made before onCreate has created the helper.
		if (v == null && swipeHelper != null) {
			v = swipeHelper.findViewById(id);
		}
		return v;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		// Valid only after onCreate, since swipeHelper is null before that.
		return swipeHelper.getSwipeBackLayout();
	}

}

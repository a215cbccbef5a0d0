/*
 * A RadioGroup that, once its layout has been inflated, sets the tab_height dimension as the
 * layout height of each child.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zaltatro.res.R;

public class TabGroup extends RadioGroup {

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Resources res = getResources();
		int screenWight = res.getDisplayMetrics().widthPixels;
		int height = res.getDimensionPixelSize(R.dimen.tab_height);
		
		int count = this.getChildCount();
		// The tab width values are computed but not applied. With a single child, count-1 is zero
		// and the division is skipped.
		int centerWidth = (height*106/99);
		int itemWidth = count != 1 ? (screenWight-centerWidth)/(count-1) : 0;
		
		// Only heights are changed; each child keeps the width its layout params already held.
		for (int i = 0; i < count; i++) {
			ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
			params.height = height;
			getChildAt(i).setLayoutParams(params);
		}
	}
	


}

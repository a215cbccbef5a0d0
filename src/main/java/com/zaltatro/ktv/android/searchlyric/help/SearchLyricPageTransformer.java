/*
 * Fades out pages more than one page width from the centre and shrinks pages within one page as
 * they move off centre, to no less than 90% size.
 */
package com.zaltatro.ktv.android.searchlyric.help;

import com.zaltatro.common.widget.ViewPager;
import android.view.View;

public class SearchLyricPageTransformer implements ViewPager.PageTransformer {
	public void transformPage(View view, float position) {
		view.getWidth();
		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			// Example: position -0.05 gives max(0.9, 0.95) = 0.95; at -0.5 or beyond, the floor of
			// 0.9 applies.
			float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else if (position <= 1) {
			view.setAlpha(1);
			float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else {
			view.setAlpha(0);
		}
	}
}

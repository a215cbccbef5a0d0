/*
 * Image view for the daily playlist entry that paints the current day number over a fixed
 * background, with the text scaled from the view's width. The day is read once in setupView at
 * construction, so a view that outlives the day keeps showing the day it was created on.
 */
package com.zaltatro.android.netmusic.discovery.dailybills;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.KGHeightAdaptiveImageView;
import com.zaltatro.common.utils.DateUtil;

/**
 * 今日歌单入口图片
 *
 */
public class DailyBillItemImageView extends KGHeightAdaptiveImageView {

	private Paint paint;
	private String text;
	
	public DailyBillItemImageView(Context context) {
		super(context);
		setupView(context);
	}

	public DailyBillItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
		paint = new Paint();
		paint.setColor(Color.parseColor("#d7d9e3"));
		int day = DateUtil.getField(System.currentTimeMillis(), 5);
		text = Integer.toString(day);
		// Single-digit days get a leading space so one and two digits take the same width, for
		// example 7 becomes " 7".
		if(!TextUtils.isEmpty(text) && text.length() < 2){
			text = " "+text;
		}
		
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.recommend_bill_bg));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint != null && !TextUtils.isEmpty(text)) {
			// Text size is half the width; for a 200 px wide view the size is 100 and the baseline
			// starts at x = 45, y = three quarters of the height, with integer division rounding
			// down.
			paint.setTextSize(getWidth()/2);
			canvas.drawText(text, getWidth()*9/40, getHeight()*3/4, paint);
		}
	}
	
}

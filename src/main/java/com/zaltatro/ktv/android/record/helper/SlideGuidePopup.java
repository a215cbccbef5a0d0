package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

/**
 * The record screen's first-time guide over the whole screen: the lyric can be slid to choose
 * where singing starts. A tap anywhere closes it.
 */
public class SlideGuidePopup extends PopupWindow {

	public SlideGuidePopup(Activity activity) {
		super(activity);
		View content = LayoutInflater.from(activity).inflate(R.layout.ktv_record_slide_guide, null);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showAt(View parent) {
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
}

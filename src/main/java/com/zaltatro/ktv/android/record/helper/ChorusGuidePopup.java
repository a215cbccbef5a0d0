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
 * The chorus part screen's first-time guide over the whole screen: the colours tell who sings
 * each line, and the pick button changes the parts. A tap anywhere closes it.
 */
public class ChorusGuidePopup extends PopupWindow {

	public ChorusGuidePopup(Activity activity) {
		super(activity);
		View content = LayoutInflater.from(activity).inflate(R.layout.ktv_chorus_guide, null);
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

	public void show(View parent) {
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
}

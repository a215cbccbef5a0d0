package com.zaltatro.ktv.android.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * A short tip beside a button; an empty message shows the layout's own tip. A tap closes it.
 */
public class TipPopup extends PopupWindow {

	public TipPopup(Context context, String message) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.ktv_tip_popup, null);
		TextView text = (TextView) content.findViewById(R.id.ktv_tip_popup_text);
		if (!TextUtils.isEmpty(message)) {
			text.setText(message);
		}
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Above the anchor (or below it), moved up by yOffset pixels. */
	public void showAt(View anchor, boolean below, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int y = (below ? location[1] + anchor.getHeight() : location[1]) - yOffset;
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
	}
}

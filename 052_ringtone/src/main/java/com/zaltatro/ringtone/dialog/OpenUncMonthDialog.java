/*
 * Shows a CustomDialog with no title whose body makeBodyView inflates from a fixed layout. The
 * constructor flag decides whether the color section of that body is hidden or shown when
 * setupViews runs right after super(context).
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.res.R;

/**
 * 开通包月弹窗
 */
public class OpenUncMonthDialog extends CustomDialog {
	private LinearLayout colorLayout;
	private LinearLayout monthLayout;
	private boolean hideColorLayout;

	public OpenUncMonthDialog(Context context, boolean hideColorLayout) {
		super(context);
		this.hideColorLayout = hideColorLayout;
		setupViews();
	}

	private void setupViews() {
		setTitleVisible(false);
		colorLayout = (LinearLayout) findViewById(R.id.openUncColorLayout);
		monthLayout = (LinearLayout) findViewById(R.id.openUncMonthLayout);
		if (hideColorLayout) {
			// GONE also removes the section's space from the layout, unlike INVISIBLE.
			colorLayout.setVisibility(View.GONE);
		} else {
			colorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View makeBodyView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ring_open_unc_month_dialog, null);
		return view;
	}
}

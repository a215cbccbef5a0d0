package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;

/**
 * AppInfoAdapter that hides the divider of the last row.
 */
public class LastDividerHiddenAdapter extends AppInfoAdapter {

	public LastDividerHiddenAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}
	
	@Override
	public void bindExtraView(int position, View convertView, AppInfo appInfo) {
		View divier = convertView.findViewById(R.id.view_divider);
		// The divider is made visible again on other rows, so a recycled view that was once the last row
		// shows its divider.
		if (position == getCount() - 1) {
			divier.setVisibility(View.INVISIBLE);
		} else {
			divier.setVisibility(View.VISIBLE);
		}
	}
	
}

/*
 * Reuses the AppInfoAdapter rows and hides view_divider only on the last row, so the list ends
 * without a trailing line.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.R;

public class DividerListAdapter extends AppInfoAdapter {

	public DividerListAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Visibility is set both ways because a recycled row that was once last may be reused in
		// the middle.
		if(position == getCount() - 1) {
			view.findViewById(R.id.view_divider).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
		}
		return view;
	}
}

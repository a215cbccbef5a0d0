/*
 * Reuses the base row binding and, afterwards, shows the app type label and its divider again
 * whenever the label has text.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;

public class GameAppTypeAdapter extends GameAppAdapter
{

	public GameAppTypeAdapter(Context context, ViewGroup dropDownAnchor)
	{
		super(context, dropDownAnchor);
	}

	@Override
	protected void bindExtraViews(int position, View convertView, GameAppViewHolder holder, AppInfo appInfo) {
		super.bindExtraViews(position, convertView, holder, appInfo);
		TextView textType = (TextView) convertView.findViewById(R.id.tv_app_type);
		// The base bind hides both views and fills the label from getAppType, so only a non-empty
		// type makes them visible; rows with an empty type keep them hidden.
		if (textType != null && textType.getText() != null && textType.getText().toString().length() > 0) {
			textType.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_divider1).setVisibility(View.VISIBLE);
		}
	}
}

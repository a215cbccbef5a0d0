/*
 * Adds two ranking details to each app row whose other content is bound by AppInfoAdapter: a
 * formatted download count and a rank label. The row layout comes from createItemView, and
 * bindExtraView fills in the two extra fields.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;

/**
 * 应用排行 adapter
 * 
 */
public class AppRankingAdapter extends AppInfoAdapter {
	private int rankType;

	public AppRankingAdapter(Context context, ViewGroup parent, int rankType) {
		super(context, parent);
		this.rankType = rankType;
	}

	@Override
	public void bindExtraView(int position, View convertView, AppInfo info) {
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_item);
		TextView tv_app_download_num = (TextView) convertView.findViewById(R.id.tv_app_download_num);
		TextView tv_rank_num = (TextView) convertView.findViewById(R.id.tv_rank_num);
		if (rankType == 1) {
			// The count is converted to long before GameUtils.formatDownloadCount formats it, and
			// both branches set the text to that formatted value.
			tv_app_download_num.setText("" + GameUtils.formatDownloadCount((long) info.getDownloadNum()));
		}else {
			tv_app_download_num.setText(GameUtils.formatDownloadCount((long) info.getDownloadNum()) + "");
		}
		// Ranks are offset by four, so position 0 is labelled 4 and position 5 is labelled 9.
		tv_rank_num.setText(String.valueOf(position + 4));

	}
	
	@Override
	public View createItemView(LayoutInflater inflater) {
		// With a null root, the layout_ attributes on the row's root view are not applied when it
		// is inflated.
		return this.inflater.inflate(R.layout.game_item_ranking_list, null);
	}

}

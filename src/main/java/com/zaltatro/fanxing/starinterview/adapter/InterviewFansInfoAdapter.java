/*
 * Binds fan ranking entries to list rows, one row per model in list order. A row is inflated only
 * when no recycled view is offered, and its child views are cached in a FansViewHolder kept as the
 * view's tag. The row position sets the displayed rank and its styling, and the model supplies the
 * name, level icon, total and avatar URL.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoModel;
import com.zaltatro.fanxing.util.UserLevelUtils;

public class InterviewFansInfoAdapter extends
		ListDataAdapter<InterviewFansInfoModel> {
	private Context context;
	private ImageLoader imageLoader;

	public InterviewFansInfoAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FansViewHolder holder;

		if (convertView == null) {
			holder = new FansViewHolder();
			convertView = View.inflate(context, R.layout.fx_star_interview_liveroom_fans_list_item, null);

			holder.indexView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_index);
			holder.iconView = (ImageView) convertView.findViewById(R.id.liveroom_fans_item_icon);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_nickname);
			holder.coinView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_coin);
			holder.centerIconView = (ImageView) convertView.findViewById(R.id.liveroom_tab_item_icon_center);

			convertView.setTag(holder);

		} else {
			holder = (FansViewHolder) convertView.getTag();
		}

		// The shown rank is position + 1, so the first item reads 1. The top three positions get
		// white text on their own badge backgrounds, and all other positions get grey text on a
		// shared badge.
		InterviewFansInfoModel model = getItem(position);
		holder.indexView.setTextColor(getRankTextColor(position));
		holder.indexView.setBackgroundResource(getRankBackground(position));
		holder.indexView.setText(String.valueOf(position + 1));
		holder.nicknameView.setText(model.getNickName());
		holder.centerIconView.setImageResource(UserLevelUtils.getRichLevelIcon(context, model.getRichLevel()));
		holder.coinView.setText(formatCount(model.getTotal()));
		// The placeholder is set on the shared loader for every row, just before this row's avatar
		// request.
		imageLoader.setDefaultImage(R.drawable.fx_photo_item_bg_default);
		imageLoader.displayImage(model.getUserLogo(), holder.iconView);

		return convertView;
	}

	private int getRankTextColor(int position) {
		switch (position) {
		case 0:
		case 1:
		case 2:
			return Color.WHITE;
		default:
			return Color.parseColor("#848484");
		}
	}

	private int getRankBackground(int position) {
		switch (position) {
		case 0:
			return R.drawable.fx_liveroom_viewer_num_bg_1;
		case 1:
			return R.drawable.fx_liveroom_viewer_num_bg_2;
		case 2:
			return R.drawable.fx_liveroom_viewer_num_bg_3;
		default:
			return R.drawable.fx_liveroom_viewer_num_bg_other;
		}
	}

	/**
	 * Abbreviates totals in steps: below 10000 as plain digits (negative counts included), below
	 * ten million as whole 万, below a hundred million as whole 千万, otherwise as whole 亿. Integer
	 * division truncates, hence the trailing "+". For example, 12,345,678 gives wanCount 1234,
	 * then 1, so "1千万+"; 123,456,789 gives 12345, then 12, so "1亿+".
	 */
	private static String formatCount(int count) {
		int wanCount = count / 10000;
		if (wanCount < 1) {
			return String.valueOf(count);
		}
		if (wanCount < 1000) {
			return wanCount + "万+";
		}

		int qianwanCount = wanCount / 1000;
		if (qianwanCount < 10) {
			return qianwanCount + "千万+";
		}
		return qianwanCount / 10 + "亿+";
	}

	/**
	 * Holds the row's child views so getView looks them up only when it inflates a new row.
	 */
	static class FansViewHolder {
		TextView indexView;
		ImageView iconView;
		TextView nicknameView;
		TextView coinView;
		ImageView centerIconView;
	}

}

package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.AppResources.DrawableIds;
import com.zaltatro.game.AppResources.IdRes;
import com.zaltatro.game.AppResources.LayoutIds;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.UserRankingInfo;

public class UserRankingAdapter extends ListAdapterBase<UserRankingInfo> {

	private OnClickListener clickListener;

	public UserRankingAdapter(Context context, ViewGroup dataList, OnClickListener mListener) {
		super(context, dataList);
		clickListener = mListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserRankingViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.game_item_flower_ranked_list, null);
			cache = new UserRankingViewHolder();
			cache.headImage = (KGArcNetWorkImageview) convertView.findViewById(IdRes.iv_user_head);
			cache.flowersNum = (TextView) convertView.findViewById(IdRes.tv_flowers_num);
			cache.userName = (TextView) convertView.findViewById(IdRes.tv_user_name);
			cache.rankNum = (TextView) convertView.findViewById(IdRes.tv_rank_num);
			cache.rankedLayout = (LinearLayout) convertView.findViewById(IdRes.ll_ranked_list);
			convertView.setTag(IdRes.tag_item_cache, cache);
		} else {
			cache = (UserRankingViewHolder) convertView.getTag(IdRes.tag_item_cache);
		}

		final UserRankingInfo info = getItem(position);

		cache.rankedLayout.setOnClickListener(clickListener);
		cache.rankedLayout.setTag(info);

		cache.rankNum.setText(position + 4 + "");

		cache.headImage.setDefaultImageResId(DrawableIds.game_icon_user_head_default);
		cache.headImage.setImageUrl(info.getHeadUrl(), requestQueue);
		cache.userName.setText(info.getNickName());

		cache.flowersNum.setText(info.getFlowerCount() + "");
		cache.flowersNum.setCompoundDrawables(null, null, context.getResources()
				.getDrawable(DrawableIds.game_img_flower_comment), null);

		return convertView;
	}

	class UserRankingViewHolder {
		KGArcNetWorkImageview headImage;
		TextView flowersNum;
		TextView userName;
		TextView rankNum;
		LinearLayout rankedLayout;
	}

}

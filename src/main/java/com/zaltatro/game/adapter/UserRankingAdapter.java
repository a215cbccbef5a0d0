/*
 * Binds user ranking rows. Each row gets a rank label, an avatar, a nickname and a flower count
 * drawn with a flower icon. The holder is kept under the keyed tag R.id.tag_item_cache. Clicks on
 * the row layout go to the listener passed to the constructor, and the row's item is placed in
 * that layout's plain tag. The constructor's second argument is passed to the base class
 * unchanged.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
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
			convertView = inflater.inflate(R.layout.game_item_flower_ranked_list, null);
			cache = new UserRankingViewHolder();
			cache.headImage = (KGArcNetWorkImageview) convertView.findViewById(R.id.iv_user_head);
			cache.flowersNum = (TextView) convertView.findViewById(R.id.tv_flowers_num);
			cache.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			cache.rankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
			cache.rankedLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_list);
			// The holder uses a keyed tag, so it does not clash with the plain tag used on the row
			// layout.
			convertView.setTag(R.id.tag_item_cache, cache);
		} else {
			cache = (UserRankingViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		final UserRankingInfo info = getItem(position);

		// The listener and the tag are set on every bind, so the shared listener gets the current
		// item from the clicked view's tag.
		cache.rankedLayout.setOnClickListener(clickListener);
		cache.rankedLayout.setTag(info);

		// Java adds left to right, so the integers are summed first: position 0 gives "4", not
		// "04".
		cache.rankNum.setText(position + 4 + "");

		cache.headImage.setDefaultImageResId(R.drawable.game_icon_user_head_default);
		cache.headImage.setImageUrl(info.getAvator(), requestQueue);
		cache.userName.setText(info.getNikeName());

		cache.flowersNum.setText(info.getFlowersNum() + "");
		// The flower icon is placed to the right of the count at its intrinsic size, and it is
		// re-applied on every bind.
		cache.flowersNum.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
				.getDrawable(R.drawable.game_img_flower_comment), null);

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

/*
 * Binds ranking rows (UserRankingInfo) showing rank, round head, gender icon, nickname, total
 * amount and a rank-change icon, and reports row clicks through an OnPlayerClickListener.
 * appendData adds a page after the existing items and refreshes the list.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

public class UserRankingAdapter extends BaseItemAdapter<UserRankingInfo> {

	private ImageLoader imageLoader = null;
	private OnPlayerClickListener clickHandler;

	public UserRankingAdapter(Context context, ImageLoader mImageLoader) {
		super(context);
		this.imageLoader = mImageLoader;
	}

	/**
	 * The handler may be null and is read only when a row is clicked, so it can be set after rows
	 * are bound.
	 */
	public void setClickHandler(OnPlayerClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public int[] getViewIds(int position) {
		// Lists every child view id that bindItemView fetches through vh.
		return new int[] { R.id.ktv_city_ranking_rank_info,
				R.id.ktv_wealth_rank_item_head_img, R.id.ktv_rank_item_name,
				R.id.ktv_rank_item_sex, R.id.ktv_rank_item_cost,
				R.id.ktv_rank_item_rank_change_img };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_city_rank_wealth_stage_item1, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder vh) {
		TextView txtRank = (TextView) vh
				.findViewById(R.id.ktv_city_ranking_rank_info);// 排名
		NetworkImageView imgHead = (NetworkImageView) vh
				.findViewById(R.id.ktv_wealth_rank_item_head_img);// 用户头像
		TextView txtName = (TextView) vh
				.findViewById(R.id.ktv_rank_item_name);// 用户昵称
		ImageView imgGender = (ImageView) vh
				.findViewById(R.id.ktv_rank_item_sex);// 性别
		TextView txtCost = (TextView) vh
				.findViewById(R.id.ktv_rank_item_cost);// 消费金额
		ImageView imgRankState = (ImageView) vh
				.findViewById(R.id.ktv_rank_item_rank_change_img);// 排名变化状态

		final UserRankingInfo item = getItemAt(position);
		// 设置文字奖牌
		int rank = item.getRank();
		// Ranks 1 to 3 show a medal drawable with empty text; any other rank, for example 12,
		// clears the drawable and shows "12", so a reused row never keeps a medal.
		switch (rank) {
		case 1:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_1,
					0, 0, 0);
			break;

		case 2:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_2,
					0, 0, 0);
			break;

		case 3:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_wealth_rank_3,
					0, 0, 0);
			break;

		default:
			txtRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtRank.setText(rank + "");
			break;
		}

		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		imgHead.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
		imgHead.setImageUrl(ImageUrlUtils.getImageUrl(item.getHeadimg()),
				imageLoader);

		// Gender 1 gives the male icon; every other value, 0 included, shows the female icon.
		if (item.getGender() == 1) {
			imgGender.setImageResource(R.drawable.ktv_male_icon);
		} else {
			imgGender.setImageResource(R.drawable.ktv_female_icon);
		}

		txtName.setText(item.getNickname());
		// The amount is getTotalKB followed by a fixed unit suffix.
		txtCost.setText(item.getTotalKB() + "唱币");

		int state = item.getRankChange();// 0:不变 -1:降 其他:升
		if (state == 0) {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_unchanging);
		} else if (state == -1) {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_dropped);
		} else {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_rise);
		}

		// The listener captures the item bound now, so a click reports that row's player id.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickHandler != null) {
					clickHandler.onPlayerClick(item.getPlayerId());
				}
			}
		});
	}

	public interface OnPlayerClickListener {
		void onPlayerClick(int uid);
	}

	/**
	 * Appends with no dedupe, so a user present in two overlapping pages appears twice.
	 */
	public void appendData(List<UserRankingInfo> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

}

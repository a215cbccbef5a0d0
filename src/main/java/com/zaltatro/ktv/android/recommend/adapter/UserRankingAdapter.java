/*
 * Shows a user ranking as a list: each UserRankingInfo becomes a row with its rank, a round head
 * image, a gender icon, the nickname, a coin total and a rank-change arrow. Pages are appended
 * through addRankings, and a row click passes the player ID to the RankingClickHandler if one is
 * set.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

/**
 * 用户排行榜适配器
 */
public class UserRankingAdapter extends GenericListAdapter<UserRankingInfo> {

	/**
	 * Read when a row is clicked, so it may be set after binding; while it is null, clicks are
	 * ignored.
	 */
	private RankingClickHandler clickHandler;
	private ImageLoader imageLoader = null;

	public UserRankingAdapter(Context _ctx, ImageLoader imageLoader) {
		super(_ctx);
		this.imageLoader = imageLoader;
	}

	public void setClickHandler(RankingClickHandler clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_city_ranking_rank_info,
				R.id.ktv_city_ranking_rank_img, R.id.ktv_wealth_rank_item_head_img,
				R.id.ktv_rank_item_name, R.id.ktv_rank_item_sex,
				R.id.ktv_rank_item_cost,
				R.id.ktv_rank_item_rank_change_img};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_city_rank_wealth_stage_item1,null);
	}

	@Override
	public void bindItemView(final int position, View convertView,
			ViewHolderCache holder) {
		TextView txtRank = (TextView) holder.findView(R.id.ktv_city_ranking_rank_info);
		ImageView imgRank = (ImageView) holder.findView(R.id.ktv_city_ranking_rank_img);
		NetworkImageView imgHead = (NetworkImageView) holder.findView(R.id.ktv_wealth_rank_item_head_img);
		TextView txtName = (TextView) holder.findView(R.id.ktv_rank_item_name);
		ImageView imgGender = (ImageView) holder.findView(R.id.ktv_rank_item_sex);
		TextView txtCost = (TextView) holder.findView(R.id.ktv_rank_item_cost);
		ImageView imgRankState = (ImageView) holder.findView(R.id.ktv_rank_item_rank_change_img);

		final UserRankingInfo item = getItemAt(position);
		int rank = item.getRank();
		// Ranks 1 to 3 show a medal image and clear the text. Any other rank makes the image
		// INVISIBLE, so it still takes up its space and rows stay aligned, and shows the number as
		// text, for example "12".
		switch (rank) {
		case 1:
			imgRank.setVisibility(View.VISIBLE);
			txtRank.setText("");
			imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
			break;
		case 2:
			imgRank.setVisibility(View.VISIBLE);
			txtRank.setText("");
			imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
			break;
		case 3:
			txtRank.setText("");
			imgRank.setVisibility(View.VISIBLE);
			imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
			break;
		default:
			imgRank.setVisibility(View.INVISIBLE);
			txtRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtRank.setText(""+rank);
			break;
		}
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
		imgHead.setImageUrl(ImageUrlUtils.getImageUrl(item.getHeadimg()), imageLoader);
		// Gender 1 is male and any other value is female, which is the opposite coding from the
		// sex field in the work ranking rows.
		if(item.getGender() == 1) {
			imgGender.setImageResource(R.drawable.ktv_male_icon);
		} else {
			imgGender.setImageResource(R.drawable.ktv_female_icon);
		}
		txtName.setText(item.getNickname());
		// The total is followed by the coin unit, so 350 becomes "350唱币".
		txtCost.setText(item.getTotalKB() + "唱币");
		int state = item.getRankChange();
		// A change of 0 shows unchanged and -1 shows dropped; every other value, including -2 or
		// 5, shows the rise arrow.
		if(state == 0) {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_unchanging);
		} else if(state == -1) {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_dropped);
		} else {
			imgRankState.setImageResource(R.drawable.ktv_wealth_rank_rise);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickHandler != null)
					clickHandler.onPlayerClick(item.getPlayerId());
			}
		});
	}

	/**
	 * Adds the list after the current rows in the given order, with no check for players already
	 * present, and then redraws the list.
	 */
	public void addRankings(List<UserRankingInfo> rankingList) {
		this.items.addAll(rankingList);
		notifyDataSetChanged();
	}

	/**
	 * 点击事件
	 */
	public static interface RankingClickHandler {
		void onPlayerClick(int playerId);
	}
}

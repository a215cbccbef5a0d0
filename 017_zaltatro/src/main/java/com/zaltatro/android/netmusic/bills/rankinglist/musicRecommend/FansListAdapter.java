/*
 * Renders one row per fan entry for a ListView, reusing row views through a holder stored as each
 * row's tag. getView fetches the entry with getItem and loads its avatar through the shared image
 * loader. It then styles the row by its position: the first three positions get a crown, a rank
 * image and a tier colour, and the rest get a numeric rank and default colours. Finally it sets
 * the vote count and the user name.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.ImageTextView;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.RankingFansFetcher.RankingFansListResponse.FanInfo;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class FansListAdapter extends BaseListAdapter<FanInfo> {

	private Context context;
	/**
	 * May be null, in which case getView skips avatar loading and a recycled row keeps the image
	 * it had before.
	 */
	private ImageLoader imageLoader;

	public FansListAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The five child views are looked up only when a new row is inflated; a recycled row
		// returns its holder from the tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.iron_list_item, null);
			holder = new ViewHolder();
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iron_list_item_avater);
			holder.rankView = (ImageTextView) convertView
					.findViewById(R.id.iron_list_item_rank);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.iron_list_item_name);
			holder.voteCountView = (TextView) convertView
					.findViewById(R.id.iron_list_item_vote_count);
			holder.crownView = (ImageView) convertView
					.findViewById(R.id.iron_list_item_crown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FanInfo fansDataInfos = (FanInfo) getItem(position);
		
		String imageUrl = fansDataInfos.getAvatar();
		// An OutOfMemoryError while loading the avatar is swallowed so the row still gets its
		// rank, name and vote text.
		try {
			if (imageLoader != null) {
				imageLoader.loadImage(imageUrl, holder.avatarView, context.getResources().getDrawable(R.drawable.default_header_v2));
			}
		} catch (OutOfMemoryError e) {
		}

		// Every branch sets crown visibility, rank mode, border colour and name colour, because a
		// recycled row may still carry another position's styling. Example: position 3 hides the
		// crown and shows the text "4".
		switch (position) {
		case 0:
			holder.crownView.setVisibility(View.VISIBLE);
			holder.crownView.setImageResource(R.drawable.iron_icon_gold);
			holder.rankView.setImageResource(R.drawable.iron_icon_gold_rank);
			holder.rankView.setShowImage(true);
			holder.avatarView.setBorderColor(context.getResources().getColor(
					R.color.iron_fans_list_gold_avatar_border_color));
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.iron_fans_list_gold_avatar_border_color));
			break;
		case 1:
			holder.crownView.setVisibility(View.VISIBLE);
			holder.crownView.setImageResource(R.drawable.iron_icon_silver);
			holder.rankView.setImageResource(R.drawable.iron_icon_slider_rank);
			holder.rankView.setShowImage(true);
			holder.avatarView.setBorderColor(context.getResources().getColor(
					R.color.iron_fans_list_slider_avatar_border_color));
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.iron_fans_list_slider_avatar_border_color));
			break;
		case 2:
			holder.crownView.setVisibility(View.VISIBLE);
			holder.crownView.setImageResource(R.drawable.iron_icon_bronze);
			holder.rankView.setImageResource(R.drawable.iron_icon_bronze_rank);
			holder.rankView.setShowImage(true);
			holder.avatarView.setBorderColor(context.getResources().getColor(
					R.color.iron_fans_list_bronze_avatar_border_color));
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.iron_fans_list_bronze_avatar_border_color));
			break;
		default:
			holder.crownView.setVisibility(View.GONE);
			holder.rankView.setText(String.valueOf((position + 1)));
			holder.rankView.setShowImage(false);
			holder.avatarView.setBorderColor(context.getResources().getColor(
					R.color.iron_list_avatar_border_color));
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.iron_list_name_color));
			break;
		}

		// Set after the switch, so every position gets its count and name whatever its rank style.
		holder.voteCountView.setText("投" + fansDataInfos.getTimes() + "票");
		holder.nameView.setText(fansDataInfos.getUserName());

		return convertView;
	}

	/**
	 * Caches a row's child views; created once per inflated row and kept as that row's tag.
	 */
	private class ViewHolder {
		CircleImageView avatarView;
		ImageTextView rankView;
		TextView nameView;
		TextView voteCountView;
		ImageView crownView;
	}

}

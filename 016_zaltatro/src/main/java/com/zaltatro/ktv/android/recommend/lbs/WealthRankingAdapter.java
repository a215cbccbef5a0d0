/*
 * Binds each WealthRankingInfo to one ranking card inflated from a single layout. The card's type
 * picks the title and header image, and up to three users from its user list fill three fixed
 * slots, each with a name, a gender icon and a round network avatar. getViewIds lists the views
 * that bindItemView later fetches through the ViewHolder, so a view added to the layout must be
 * listed there too. Taps go out through the OnItemClickListener set with setOnItemClickListener,
 * and do nothing while no listener is set.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class WealthRankingAdapter extends BaseItemAdapter<WealthRankingInfo> {

	private ImageLoader imageLoader = null;
	private OnItemClickListener itemClickListener;
	private Context context;

	public WealthRankingAdapter(Context cxt, ImageLoader imageLoader) {
		super(cxt);
		this.context = cxt;
		this.imageLoader = imageLoader;
	}
	
	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}

	@Override
	public int[] getViewIds(int position) {
		// bindItemView fetches each of these ids through the ViewHolder, so this list must keep
		// covering every view it touches.
		return new int[] { R.id.ktv_rank_item_title,R.id.ktv_wealth_rank_head,
				R.id.item_info, R.id.item_content, R.id.ktv_rank_empty_info,
				R.id.ktv_rank_item_arrow, R.id.ktv_rich_rank_item_head1,
				R.id.ktv_rich_rank_item_head2, R.id.ktv_rich_rank_item_head3,
				R.id.ktv_rich_rank_item_name1, R.id.ktv_rich_rank_item_name2,
				R.id.ktv_rich_rank_item_name3, R.id.ktv_rich_rank_item1,
				R.id.ktv_rich_rank_item2, R.id.ktv_rich_rank_item3 };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_lbs_city_rich_rank_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder vh) {
		TextView title = (TextView) vh.findView(R.id.ktv_rank_item_title);
		ImageView head = (ImageView)vh.findView(R.id.ktv_wealth_rank_head);
		// Slot views come in triples of group, avatar and name, so slot i uses ids[i*3],
		// ids[i*3+1] and ids[i*3+2]; the second user (i = 1) uses indices 3, 4 and 5.
		final int[] ids = { R.id.ktv_rich_rank_item1,
				R.id.ktv_rich_rank_item_head1, R.id.ktv_rich_rank_item_name1,
				R.id.ktv_rich_rank_item2, R.id.ktv_rich_rank_item_head2,
				R.id.ktv_rich_rank_item_name2, R.id.ktv_rich_rank_item3,
				R.id.ktv_rich_rank_item_head3, R.id.ktv_rich_rank_item_name3 };

		final WealthRankingInfo wealth = getItemAt(position);

		final int type = wealth.getType();
		// Type 1 is day and type 2 is week; any other value, including 0, falls through to the
		// month title and image.
		if(type == 1){
			title.setText(context.getString(R.string.ktv_lbs_ranking_title_day));
			head.setImageResource(R.drawable.ktv_wealth_rank_day);
		}else if(type == 2){
			title.setText(context.getString(R.string.ktv_lbs_ranking_title_week));
			head.setImageResource(R.drawable.ktv_wealth_rank_week);
		}else{
			title.setText(context.getString(R.string.ktv_lbs_ranking_title_month));
			head.setImageResource(R.drawable.ktv_wealth_rank_month);
		}
		

		ArrayList<UserRankingInfo> list = wealth.getUserList();
		// A null user list counts as empty, and more than three users are cut to three because the
		// card has only three slots: a list of 5 gives size 3.
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		if (size > 3) {
			size = 3;
		}

		TextView info = (TextView) vh.findView(R.id.ktv_rank_empty_info);
		final View contentGroup = (View) vh.findView(R.id.item_info);
		// With no users, the content group and the arrow are hidden and the empty-info text is
		// shown instead.
		if (size > 0) {
			contentGroup.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			View view = (View) vh.findView(R.id.ktv_rank_item_arrow);
			view.setVisibility(View.VISIBLE);
		} else {
			contentGroup.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);

			View view = (View) vh.findView(R.id.ktv_rank_item_arrow);
			view.setVisibility(View.GONE);
		}
		for (int i = 0; i < size; i++) {
			UserRankingInfo ui = list.get(i);
			View group = (View) vh.findView(ids[i * 3]);
			group.setVisibility(View.VISIBLE);
			NetworkImageView head1 = (NetworkImageView) vh
					.findView(ids[i * 3 + 1]);
			TextView name = (TextView) vh.findView(ids[i * 3 + 2]);

			name.setText(ui.getNickname());
			// Gender 1 gets the male icon; every other value gets the female icon.
			if (ui.getGender() == 1) {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			}
			head1.setImageRound(true);
			head1.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
			head1.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
			// The default and error images are set before the URL, so a missing or failing avatar
			// shows the round placeholder.
			head1.setImageUrl(ImageUrlUtils.getImageUrl(ui.getHeadimg()), this.imageLoader);
		}
		// Rows are recycled, so slots a shorter list leaves unused must be hidden again. Size 1
		// hides slots two and three (ids[3] and ids[6]), size 2 hides slot three only, and size 3
		// keeps all the slots the loop made visible.
		if (size == 1) {
			View view = (View) vh.findView(ids[3]);
			view.setVisibility(View.GONE);
			view = (View) vh.findView(ids[6]);
			view.setVisibility(View.GONE);
		} else if (size == 2) {
			View view = (View) vh.findView(ids[6]);
			view.setVisibility(View.GONE);
		}
		
		// the content area is only clickable when there are users to show
		if (size > 0) {
			View content = (View)vh.findView(R.id.item_content);
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(itemClickListener != null){
						itemClickListener.onInfoClick(wealth.getType());
					}
				}
			});
		}
		// The title stays tappable even with an empty list, and it passes the tapped view along
		// with the card's type.
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					itemClickListener.onTitleClick(v, wealth.getType());
				}
			}
		});
	}
	
	public interface OnItemClickListener{
		public void onInfoClick(int type);
		public void onTitleClick(View v, int type);
	}
	
}

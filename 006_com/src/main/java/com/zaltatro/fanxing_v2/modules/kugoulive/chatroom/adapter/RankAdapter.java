/*
 * Shows a ranking list in which each row holds a rank badge, a round avatar, a nickname and a star
 * count. The first three positions show one of three badge images with no text. Every later
 * position shows its 1-based number with no background. Rows are appended with addRanks and
 * emptied with clear; the adapter does not notify the list view, so callers refresh it after
 * either call.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.RankEntity;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

	private List<RankEntity> ranks;
	private Context context;
	private LayoutInflater inflater;

	public RankAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		ranks = new ArrayList<RankEntity>();
		gradeResIds = new ArrayList<Integer>();
		gradeResIds.add(R.drawable.fx_kugoulive_grade_1);
		gradeResIds.add(R.drawable.fx_kugoulive_grade_2);
		gradeResIds.add(R.drawable.fx_kugoulive_grade_3);
	}

	public void addRanks(List<RankEntity> datas) {
		// Appends in the given order, so a row's position in the list is the rank it shows;
		// duplicates are kept.
		ranks.addAll(datas);
	}

	public void clear() {
		ranks.clear();
	}

	@Override
	public int getCount() {
		return ranks != null ? ranks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ranks != null ? ranks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_chatroom_rank_list_item,
					null);
			holder = new RankViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		RankEntity item = ranks.get(position);
		if (item != null) {
			
			// For example, position 0 shows the first badge image, while position 3 clears the
			// background and shows the text 4.
			if (position >= 0 && position < gradeResIds.size()) {
				// Both text and background are reset in each branch because a recycled row may
				// still carry the other kind of badge.
				holder.gradeView.setText("");
				holder.gradeView.setBackgroundResource(gradeResIds.get(position));
			} else {
				holder.gradeView.setBackgroundResource(0);
				holder.gradeView.setText(""+(position+1));
			}
			
			holder.nameView.setText(item.getNickName());
			holder.coinView.setText("" + item.getStarNum());
			
			ImageLoadController.getInstance().displayImage(item.getLogo(), holder.avatar,
R.drawable.fx_kugoulive_user_icon_default);
		}

		return convertView;
	}

	/**
	 * Badge images for ranks one to three, indexed by position; its size decides how many rows get
	 * an image instead of a number.
	 */
	private List<Integer> gradeResIds;

	class RankRecyclerHolder extends RecyclerView.ViewHolder {
		public RankRecyclerHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The RecyclerView base only stores the row view; this holder is kept in the view tag and
	 * fetched again when a row is recycled.
	 */
	class RankViewHolder extends RankRecyclerHolder {

		TextView gradeView;
		CircleImage avatar;
		TextView nameView;
		TextView coinView;

		public RankViewHolder(View itemView) {
			super(itemView);

			gradeView = (TextView) itemView
.findViewById(R.id.user_grade);
			avatar = (CircleImage) itemView
.findViewById(R.id.user_phote);
			nameView = (TextView) itemView
.findViewById(R.id.user_name);
			coinView = (TextView) itemView
.findViewById(R.id.rank_coin_num);
		}
	}
}

/*
 * Feeds playbill entries to a looping list: with more than three items getCount reports
 * Integer.MAX_VALUE and getPlaybill maps any position back into the list with a modulo, so
 * scrolling appears endless. getItem and getView both go through getPlaybill. getView reuses rows
 * through PlaybillViewHolder, loads the cover with a shared placeholder, picks a status tag image,
 * and splits the start time into separate date and time texts.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import com.zaltatro.fanxing.R;

public class PlaybillAdapter extends BaseListAdapter {
	private LayoutInflater inflater;

	private Drawable placeholder = null;

	@Override
	public Object getItem(int i) {
		return getPlaybill(i);
	}

	public PlaybillAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		placeholder = context.getResources().getDrawable(
				R.drawable.fx_kugoulive_banner_default);

	}

	@Override
	public int getCount() {
		// Three or fewer items report their real count, so a short or empty list does not loop;
		// with more, the huge count lets the view keep scrolling while getPlaybill wraps each
		// position.
		return ((this.items != null && this.items.size() <= 3) ? this.items
				.size() : Integer.MAX_VALUE);
	}

	public KugouLivePlaybillEntity getPlaybill(int position) {

		KugouLivePlaybillEntity item = null;
		if (items.size() > 0) {
			// For example, with 5 items position 12 maps to index 2; an empty list returns null
			// instead of taking a modulo by zero.
			int selIndex = position % items.size();
			item = (KugouLivePlaybillEntity) super.getItem(selIndex);
		}
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaybillViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_performance_list_item,
					null);
			holder = new PlaybillViewHolder();
			holder.cover = (ImageViewCompat) convertView
					.findViewById(R.id.play_img);
			holder.tag = (ImageViewCompat) convertView
					.findViewById(R.id.play_tag);

			holder.summary = (TextView) convertView
					.findViewById(R.id.play_summary);
			holder.startDate = (TextView) convertView
					.findViewById(R.id.play_startDate);
			holder.startTime = (TextView) convertView
					.findViewById(R.id.play_startTime);

			convertView.setTag(holder);
		} else {
			holder = (PlaybillViewHolder) convertView.getTag();
		}
		holder.cover.setFocusable(false);
		// Hidden on every bind, so a recycled row shows a tag only when the status below is 0, 1
		// or 2.
		holder.tag.setVisibility(View.INVISIBLE);

		KugouLivePlaybillEntity entity = getPlaybill(position);
		if (entity != null) {

			ImageLoaderHolder.getInstance().displayImage(
					ImageUrlUtils.getImageUrl(entity.getCoverImg()), holder.cover,
					placeholder);

			holder.summary.setText(entity.getTitle());

			int status = entity.getStatus();
			if (status == 0) {// 在线
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag
						.setImageResource(R.drawable.fx_kugoulive_performance_list_online);
			} else if (status == 1) {// 预订
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag
						.setImageResource(R.drawable.fx_kugoulive_performance_list_order);
			} else if (status == 2) {// 回顾
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag
						.setImageResource(R.drawable.fx_kugoulive_performance_list_review);
			}

			String startDate = "";
			String startTime = "";

			try {
				// The start time is read as epoch milliseconds, formatted as a date plus 24-hour
				// hour and minute, and split at the single space into the two text views.
				Timestamp ts = new Timestamp(entity.getStartTime());// 先获取一个longtime
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String timeString = df.format(ts);
				String[] arr = timeString.split(" ");
				startDate = arr[0];
				startTime = arr[1];
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.startDate.setText(startDate);
			holder.startTime.setText(startTime);
		}
		return convertView;
	}

	class PlaybillViewHolder {
		public ImageViewCompat cover;
		public ImageViewCompat tag;

		public TextView summary;
		public TextView startDate;
		public TextView startTime;
	}

}

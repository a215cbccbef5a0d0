/*
 * Binds news items to rows that show a title, a publish date and a "new" badge; a tap opens the
 * news detail and sends a click statistic. Divider visibility depends only on the row's position,
 * and one SimpleDateFormat field formats the date for every row.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.fragment.InformationDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;

import java.text.SimpleDateFormat;

public class InformationAdapter extends ListAdapterBase<NewsInfo> {
	/**
	 * Shared by all rows of this adapter; it formats in the default time zone using the yyyy-MM-dd
	 * pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public InformationAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InformationHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_detail_second_item_infomation, null);
			holder = new InformationHolder();

			holder.newImage = (ImageView) convertView
					.findViewById(R.id.iv_new);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.topDivider = convertView
					.findViewById(R.id.view_divider);
			holder.bottomDivider = convertView
					.findViewById(R.id.view_divider2);
			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (InformationHolder) convertView
					.getTag(R.id.tag_item_cache);
		}

		//上下分隔条显示策略
		if (position == 0) {
			// Row 0 shows only the bottom divider and every later row only the top one. Both
			// dividers are set every time because recycled rows keep their earlier state.
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}
		
		final NewsInfo info = getItem(position);
		if (info != null) {
			holder.titleView.setText(info.getTitle() + "");
			// Publish time in seconds becomes milliseconds as a long, which DateFormat.format
			// accepts as a Number; for example, 86,400 gives 86,400,000 ms, one day after the
			// epoch.
			holder.timeView.setText(dateFormat.format(info.getPublishTime() * 1000L));
			// Only an isNew value of exactly 1 shows the badge; any other value hides it.
			holder.newImage.setVisibility(info.getIsNew() == 1 ? View.VISIBLE
					: View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail page first, then reports the click for the same item.
					InformationDetailFragment.open(info.getNewsId());
					reportClick(info);
				}
			});
		}

		return convertView;
	}

	/**
	 * Sends the click statistic with constant codes and the news id converted to a string.
	 */
	private void reportClick(NewsInfo info) {
		GcStatisManager.sendStatistics(2, 0, 9,
				info.getNewsId() + "", "0", "0", "0", 0);
	}
	
	class InformationHolder {
		ImageView newImage;
		TextView titleView;
		TextView timeView;
		View topDivider;
		View bottomDivider;
	}
}

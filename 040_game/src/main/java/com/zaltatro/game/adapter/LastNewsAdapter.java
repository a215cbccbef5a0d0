/*
 * Binds news items to rows that show a title and a type label, and opens the news detail page by
 * id when a row is tapped. The holder is kept under the tag_item_cache key, so recycled rows skip
 * the view lookup.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.fragment.InformationDetailFragment;

public class LastNewsAdapter extends ListAdapterBase<NewsInfo> {

	public LastNewsAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LastNewsHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_detail_item_last_news, null);
			holder = new LastNewsHolder();

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_type);

			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (LastNewsHolder) convertView
					.getTag(R.id.tag_item_cache);
		}

		final NewsInfo info = getItem(position);
		if (info != null) {
			// A new listener is set on each bind and captures the final item, so a recycled row
			// opens the item it was most recently bound to.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InformationDetailFragment.start(info.getNewsId());
				}
			});
			// Concatenating with an empty string turns a null title into the text null rather than
			// passing null.
			holder.titleView.setText(info.getTitle() + "");

			String typeText = "";

			// Types 1 to 3 each set a background, a text colour and a label. Any other type only
			// sets the empty label and keeps the background and colour the recycled view already
			// had.
			switch (info.getType()) {
			case 1:
				typeText = "";
				holder.typeView
						.setBackgroundResource(R.drawable.game_edginggreen_radius20);
				holder.typeView.setTextColor(Color.parseColor(""));
				break;
			case 2:
				typeText = "";
				holder.typeView
						.setBackgroundResource(R.drawable.game_edgingblue_radius20);
				holder.typeView.setTextColor(Color.parseColor(""));
				break;
			case 3:
				typeText = "";
				holder.typeView
						.setBackgroundResource(R.drawable.game_edgingorange_radius20);
				holder.typeView.setTextColor(Color.parseColor(""));
				break;
			}

			holder.typeView.setText(typeText);
		}

		return convertView;
	}

	class LastNewsHolder {
		TextView titleView;
		TextView typeView;
	}
}

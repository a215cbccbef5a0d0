/*
 * Fills each row of a consume history list from a ConsumeRecord, showing its title, the amount as
 * a negative sum with the currency suffix, a fixed time label and the formatted time. A new row is
 * inflated only when no recycled view is passed in. Its view lookups are then cached in a
 * ConsumeHolder stored under the tag_item_cache key, so reused rows skip findViewById.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ConsumeRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsumeHistoryAdapter extends ListAdapterBase<ConsumeRecord> {

	public ConsumeHistoryAdapter(Context context, ViewGroup viewGroup) {
		super(context, viewGroup);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_item_recharg_consume_history,
					null);

			holder = new ConsumeHolder();

			holder.labelView = (TextView) convertView
					.findViewById(R.id.tv_history_label);
			holder.sumView = (TextView) convertView
					.findViewById(R.id.tv_history_sum);

			holder.timeLabelView = (TextView) convertView
					.findViewById(R.id.tv_history_time_label);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_history_time);

			holder.blankView = convertView
					.findViewById(R.id.banner_blank);

			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (ConsumeHolder) convertView
					.getTag(R.id.tag_item_cache);
		}

		// The spacer below each row is hidden only on the final row, so the list ends without a
		// gap; it is reset on every bind because rows are recycled.
		if (position == getCount() - 1) {
			holder.blankView.setVisibility(View.GONE);
		} else {
			holder.blankView.setVisibility(View.VISIBLE);
		}

		ConsumeRecord info = getItem(position);

		holder.labelView.setText(info.getConsumeTitle());
		holder.sumView.setText("-" + info.getConsumeSum() + "游币");

		holder.timeLabelView.setText("消费时间");
		// The record's time is a string of seconds since the epoch: it is trimmed, parsed and
		// multiplied by 1000 into milliseconds, e.g. "60" becomes 60000; a non-numeric string
		// throws NumberFormatException.
		String timeStamp = formatTime(Long.parseLong(info.getConsumeTime().trim()) * 1000);
		holder.timeView.setText(timeStamp);

		return convertView;
	}

	private String formatTime(Long time) {
		// A new formatter is built per call and uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(new Date(time));
	}

	class ConsumeHolder {
		private TextView labelView;
		private TextView sumView;
		private TextView timeLabelView;
		private TextView timeView;
		private View blankView;
	}

}

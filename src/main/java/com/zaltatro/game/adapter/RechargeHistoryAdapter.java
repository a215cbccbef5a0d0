/*
 * Fills each row of a recharge history list from a RechargeRecord. It uses the same row layout as
 * the consume history, but also shows the promotion area with the bonus amount. Each row shows the
 * recharged sum and the bonus with a plus sign, a fixed label and the formatted recharge time.
 * View lookups are cached in a RechargeHolder under the tag_item_cache key, so recycled rows skip
 * findViewById.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.RechargeRecord;

import java.text.SimpleDateFormat;

public class RechargeHistoryAdapter extends ListAdapterBase<RechargeRecord> {

	public RechargeHistoryAdapter(Context context, ViewGroup viewGroup) {
		super(context, viewGroup);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_item_recharg_consume_history,
					null);

			holder = new RechargeHolder();

			holder.promotionLayout = convertView.findViewById(R.id.ll_promotion_present);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.tv_history_label);
			holder.sumView = (TextView) convertView
					.findViewById(R.id.tv_history_sum);
			holder.promotionSumView = (TextView) convertView
					.findViewById(R.id.tv_promotion_present_sum);

			holder.timeLabelView = (TextView) convertView
					.findViewById(R.id.tv_history_time_label);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_history_time);

			holder.blankView = convertView
					.findViewById(R.id.banner_blank);

			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (RechargeHolder) convertView
					.getTag(R.id.tag_item_cache);
		}

		// Only the final row hides its bottom spacer, so the list ends without a gap; recycled
		// rows get it back.
		if (position == getCount() - 1) {
			holder.blankView.setVisibility(View.GONE);
		} else {
			holder.blankView.setVisibility(View.VISIBLE);
		}

		RechargeRecord info = getItem(position);

		// The promotion area is turned on for every recharge row, since the shared layout is also
		// used for consume rows.
		holder.promotionLayout.setVisibility(View.VISIBLE);
		holder.labelView.setText("充值游币");
		holder.sumView.setText("+" + info.getRechargeSum());
		holder.promotionSumView.setText("+" + info.getPromotionSum());

		holder.timeLabelView.setText("充值时间");
		// The recharge time is a string of seconds since the epoch, trimmed, parsed and scaled to
		// milliseconds, e.g. "5" becomes 5000; non-numeric text throws NumberFormatException.
		long strtime = Long.parseLong(info.getRechargeTime().trim()) * 1000;
		String timeStamp = formatTime(strtime);
		holder.timeView.setText(timeStamp);

		return convertView;
	}

	private String formatTime(Long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// DateFormat.format(Object) accepts a Number as milliseconds since the epoch, so the boxed
		// Long is formatted without building a Date; the device's default time zone applies.
		return sdf.format(time);
	}

	class RechargeHolder {
		private View promotionLayout;
		private TextView labelView;
		private TextView sumView;
		private TextView promotionSumView;
		private TextView timeLabelView;
		private TextView timeView;
		private View blankView;
	}

}

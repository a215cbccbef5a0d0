/*
 * Binds show entries to program list rows, showing a cover loaded from the item's mobile cover
 * URL, the title, the guest and the show time. A row is inflated only when no recycled view is
 * offered, and its views are cached in a ProgramViewHolder kept in the view tag. Show times arrive
 * in seconds and are rendered with a fixed pattern.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 节目列表
 * 
 */
public class InterviewProgramAdapter extends ListDataAdapter<ShowDetail> {

	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	private Context context;

	public InterviewProgramAdapter(Context context, ImageLoader imageLoader) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 重用view
		ProgramViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_star_interview_home_program_item, null);

			holder = new ProgramViewHolder();

			holder.coverView = (NetworkImageView) convertView.findViewById(R.id.star_itv_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.star_itv_room_name_item);
			holder.guestView = (TextView) convertView.findViewById(R.id.star_itv_star_name_item);
			holder.timeView = (TextView) convertView.findViewById(R.id.star_itv_time_item);
			convertView.setTag(holder);

		} else {
			holder = (ProgramViewHolder) convertView.getTag();

		}

		ShowDetail data = getItem(position);


		int defResId = R.drawable.fx_star_itv_home_program_default1;
		if (position % 2 == 0) {
			defResId = R.drawable.fx_star_itv_home_program_default2;
		}

		// Stays empty when the item has no mobile cover, and that empty value is still passed
		// through formatUrl.
		String imgUrl = "";
		if (!TextUtils.isEmpty(data.getMobileCover())) {
			imgUrl = data.getMobileCover();
		} else if (!TextUtils.isEmpty(data.getMobileCover())) {
			imgUrl = data.getMobileCover();
		}

		holder.coverView.setDefaultImageResId(R.drawable.fx_star_itv_home_program_default1);
		holder.coverView.setImageUrl(ImageUrlUtils.formatUrl(imgUrl), imageLoader);
		holder.titleView.setText(data.getTitle());
		// Guest and time lines carry Chinese label prefixes, and the time is shown as
		// year-month-day hour:minute.
		holder.guestView.setText("嘉宾：" + data.getGuest());
		holder.timeView.setText("时间：" + formatTime("yyyy-MM-dd HH:mm", data.getShowTime()));


		return convertView;
	}

	/**
	 * Converts seconds to milliseconds by appending three zeros to the decimal text, so 1500000000
	 * becomes 1500000000000. If the result no longer fits in a long, parsing throws and the time
	 * falls back to 0, the epoch. Formatting uses Locale.CHINA for symbols and the default time
	 * zone.
	 */
	private String formatTime(String format, long time) {
		long ltime = 0L;
		try {
			// time is in seconds, convert to milliseconds
			ltime = Long.parseLong((time + "") + "000");
		} catch (Exception e) {

		}

		Date beginDate = new Date(ltime);
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(beginDate);
	}

	static class ProgramViewHolder {
		NetworkImageView coverView;
		TextView titleView;
		TextView guestView;
		TextView timeView;
	}

}

/*
 * Shows games as a timeline grouped by day, using the open time of each game's first server. Each
 * row compares that time with the previous and next rows. This decides whether the row shows a day
 * header with a tinted dot and whether its bottom divider is hidden. A holder for the extra views
 * is cached on the row under its own tag id, beside the base holder. firstOpenPosition records the
 * first row below the top where a new day starts. Open times from that row on use the secondary
 * text color, and earlier rows use red.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.utils.AppUtils;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OpenServerAdapter extends GameAppAdapter {

	/**
	 * Stays -1 until a day header is bound at a position above zero. Nothing in this class resets
	 * it, so it keeps the first such position across binds and data changes.
	 */
	private int firstOpenPosition = -1;

	public OpenServerAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	@Override
	protected View inflateItemView(LayoutInflater itemInflater) {
		return this.itemInflater.inflate(R.layout.game_item_more_open_server,
				null);
	}

	@Override
	protected void bindExtraViews(int position, View convertView,
			GameAppViewHolder viewHolder, AppInfo info) {

		if (convertView == null || viewHolder == null || info == null)
			return;
		// Cached under its own tag id so it does not clash with the base adapter's view holder.
		OpenServerViewHolder extViewHolder = (OpenServerViewHolder) convertView
				.getTag(R.id.tag_item_ext_cache);
		if (null == extViewHolder) {
			extViewHolder = new OpenServerViewHolder();
			extViewHolder.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_tag);
			extViewHolder.dotIcon = (ImageView) convertView
					.findViewById(R.id.iv_tag_dot);
			extViewHolder.lineUpView = (View) convertView
					.findViewById(R.id.view_tag_line_up);
			extViewHolder.lineDownView = (View) convertView
					.findViewById(R.id.view_tag_line_down);
			extViewHolder.groupTimeText = (TextView) convertView
					.findViewById(R.id.tv_group_time);
			extViewHolder.openTimeText = (TextView) convertView
					.findViewById(R.id.tv_open_time);
			extViewHolder.dividerView = (View) convertView
					.findViewById(R.id.view_divider);
			convertView.setTag(R.id.tag_item_ext_cache, extViewHolder);
		}

		// -1 means there is no neighbour: the first row has no previous row and the last row has
		// no next. Open times are in seconds and are multiplied into milliseconds for
		// AppUtils.isSameDay.
		long timeLast = -1;
		long timeNext = -1;
		if (position > 0) {
			ArrayList<ServerInfo> serverInfos = dataList.get(position - 1).getServerInfos();
			if (null != serverInfos && serverInfos.size() > 0) {
				timeLast = serverInfos.get(0).getOpenTime() * 1000L;
			}
		}
		if (position + 1 < dataList.size()) {
			ArrayList<ServerInfo> nextserverInfos = dataList.get(position + 1)
					.getServerInfos();
			if (null != nextserverInfos && nextserverInfos.size() > 0) {
				timeNext = nextserverInfos.get(0).getOpenTime() * 1000L;
			}
		}

		ArrayList<ServerInfo> serverInfos = info.getServerInfos();
		if (null != serverInfos && serverInfos.size() > 0) {
			long timeNow = serverInfos.get(0).getOpenTime() * 1000L;
			// The divider is hidden only when a next row exists and falls on another day, so the
			// last row of each day except the final one loses its divider.
			if (!AppUtils.isSameDay(timeNow, timeNext) && timeNext != -1) {
				extViewHolder.dividerView.setVisibility(View.GONE);
			}
			// A header is shown whenever this row's day differs from the previous row's day.
			if (!AppUtils.isSameDay(timeLast, timeNow)) {
				extViewHolder.tagLayout.setVisibility(View.VISIBLE);
				// The top row has no line above its dot, and its dot is tinted red instead of the
				// skin accent.
				if (position == 0) {
					extViewHolder.lineUpView.setVisibility(View.GONE);
					int color = context.getResources().getColor(
							R.color.red_ff5b5b);
					tintDot(extViewHolder.dotIcon, color, 255);
				} else {
					// Example: headers at positions 0, 3 and 7 set this to 3. Rows 3 and after
					// then get the secondary color, and rows 0 to 2 stay red.
					if (firstOpenPosition < 0) {
						firstOpenPosition = position;
					}
					extViewHolder.lineUpView.setVisibility(View.VISIBLE);
					int color = SkinManager.getInstance().getColor(
							SkinColor.ACCENT);
					tintDot(extViewHolder.dotIcon, color, 255);
				}
				// Passed in seconds; getWeekdayName multiplies by 1000 itself.
				long publishTime = serverInfos.get(0).getOpenTime();
				String date = ServerInfo.formatTime(publishTime, "");
				date = getWeekdayName(publishTime) + date;
				extViewHolder.groupTimeText.setText(date);

			} else {
				extViewHolder.tagLayout.setVisibility(View.GONE);
			}

			long publishTime = serverInfos.get(0).getOpenTime();
			String serverDate = ServerInfo.formatTime(publishTime, "");
			extViewHolder.openTimeText.setText(serverDate);
			// The intro text is replaced by the first server's name.
			viewHolder.appIntroText.setText(serverInfos.get(0).getServerName());
			if (position >= firstOpenPosition && firstOpenPosition > 0) {
				extViewHolder.openTimeText.setTextColor(SkinManager.getInstance()
						.getColor(
								SkinColor.SECONDARY_TEXT));
			} else {
				extViewHolder.openTimeText.setTextColor(context.getResources()
						.getColor(R.color.common_red));
			}
		}

		// 处理分类间距
		TextView tv_app_type = (TextView) convertView
				.findViewById(R.id.tv_app_type);
		// The category label and its divider are shown only when the label has text.
		if (tv_app_type != null && tv_app_type.getText() != null
				&& tv_app_type.getText().toString().length() > 0) {
			tv_app_type.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_divider1).setVisibility(
					View.VISIBLE);
		}
		LinearLayout layout_item = (LinearLayout) convertView
				.findViewById(R.id.layout_item);
		if (layout_item != null) {
			// Only the left padding is forced to 5dp; the other sides keep their current values.
			layout_item.setPadding(AppUtils.dipToPx(context, 5),
					layout_item.getPaddingTop(),
					layout_item.getPaddingRight(),
					layout_item.getPaddingBottom());
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index from 0 to 6 into
	 * the seven-entry array. The clamp to 0 keeps the index from going negative.
	 */
	private String getWeekdayName(long dt) {
		String[] weekDays = { "", "", "", "", "", "", "" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(dt * 1000));
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	private void tintDot(ImageView iv, int color, int alpha) {
		// mutate() gives this drawable its own state, so the color filter and alpha do not affect
		// other users of the same resource.
		Drawable dotDrawable = context.getResources()
				.getDrawable(R.drawable.game_switch_thumb)
				.mutate();
		dotDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
		dotDrawable.setAlpha(alpha);
		iv.setImageDrawable(dotDrawable);
	}

	/**
	 * Holds the timeline views for one row and is cached on the row under tag_item_ext_cache.
	 */
	public static class OpenServerViewHolder {
		LinearLayout tagLayout;
		ImageView dotIcon;
		View lineUpView;
		View lineDownView;
		TextView groupTimeText;
		TextView openTimeText;
		View dividerView;
	}
}

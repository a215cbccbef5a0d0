/*
 * Shows server-opening rows split into three time groups whose first rows are given by
 * todayPosition, tomorrowPosition and yesterdayPosition, each -1 when that group is absent. The
 * caller sets these positions, which must match dataList, before rows are bound; bindExtraViews
 * then uses them to draw a group header with a tinted dot and vertical line on each group's first
 * row, hide the divider before each group start, and color open times red inside the today group.
 * The code expects groups in the order today, tomorrow, yesterday, since the today group ends at
 * the next present group and the upward line is hidden only on the first present group.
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
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.util.AppUtils;

import java.util.ArrayList;

public class GameTimeGroupAdapter extends GameAppAdapter {
	/**
	 * Row index where the group starts; -1 means the group has no rows.
	 */
	int todayPosition = -1;
	int tomorrowPosition = -1;
	int yesterdayPosition = -1;

	public GameTimeGroupAdapter(Context context, ViewGroup dropDownAnchor) {
		super(context, dropDownAnchor);
	}

	public int getTodayPosition() {
		return todayPosition;
	}

	public void setTodayPosition(int positionOfToday) {
		this.todayPosition = positionOfToday;
	}

	public int getTomorrowPosition() {
		return tomorrowPosition;
	}

	public void setTomorrowPosition(int positionOfTomorrow) {
		this.tomorrowPosition = positionOfTomorrow;
	}

	public int getYesterdayPosition() {
		return yesterdayPosition;
	}

	public void setYesterdayPosition(int positionOfYestoday) {
		this.yesterdayPosition = positionOfYestoday;
	}

	@Override
	protected void bindExtraViews(int position, View convertView, GameAppViewHolder holder, AppInfo appInfo) {
		if (convertView == null || holder == null || appInfo == null)
			return;

		// Lazily created and stored under its own tag key so it lives next to the base holder on
		// the same recycled view.
		TimeGroupViewHolder extHolder = (TimeGroupViewHolder) convertView.getTag(R.id.tag_item_ext_cache);
		if (extHolder == null) {
			extHolder = new TimeGroupViewHolder();
			extHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_tag);
			extHolder.tagDot = (ImageView) convertView.findViewById(R.id.iv_tag_dot);
			extHolder.tagLineUp = convertView.findViewById(R.id.view_tag_line_up);
			extHolder.tagLineDown = convertView.findViewById(R.id.view_tag_line_down);
			extHolder.groupTimeText = (TextView) convertView.findViewById(R.id.tv_group_time);
			extHolder.openTimeText = (TextView) convertView.findViewById(R.id.tv_open_time);
			extHolder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(R.id.tag_item_ext_cache, extHolder);
		}

		ArrayList<ServerInfo> serverList = appInfo.getServerInfos();
		if (serverList != null && serverList.size() > 0) {

			// 下一项是分组起点时隐藏分割线
			int realPos = position + 1;
			// Looks at the next row: with todayPosition 0 and tomorrowPosition 4, row 3 gets
			// realPos 4 and loses its divider; the yesterday case also requires that this is not
			// the last row.
			if (realPos == todayPosition || realPos == tomorrowPosition
					|| (realPos == yesterdayPosition && position < dataList.size() - 1)) {
				// The divider is hidden here and shown again for every other row.
				extHolder.divider.setVisibility(View.GONE);
			} else {
				extHolder.divider.setVisibility(View.VISIBLE);
			}
			extHolder.openTimeText.setText(serverList.get(0).getServerDate());
			holder.appIntroText.setText(serverList.get(0).getServerName());

			// Red text only for rows inside the today group, which ends at the next present group.
			int todayEnd = tomorrowPosition != -1 ? tomorrowPosition
					: (yesterdayPosition != -1 ? yesterdayPosition : dataList.size());
			// With todayPosition 0, tomorrowPosition -1, yesterdayPosition 6 and 10 rows, todayEnd
			// is 6 and rows 0 to 5 get red text; with no groups after today it runs to the list
			// size.
			if (todayPosition != -1 && position >= todayPosition && position < todayEnd) {
				extHolder.openTimeText.setTextColor(context.getResources().getColor(R.color.common_red));
			} else {
				extHolder.openTimeText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
			}

			// The upward line is shown by default and hidden only on the header that opens the
			// list, which is today, or tomorrow when today is absent, or yesterday when both are
			// absent.
			extHolder.tagLineUp.setVisibility(View.VISIBLE);
			if (position == todayPosition) {
				extHolder.tagLayout.setVisibility(View.VISIBLE);
				int today_color = context.getResources().getColor(R.color.red_ff5b5b);
				// Today and tomorrow dots are fully opaque, while the yesterday dot uses alpha
				// 0x4c out of 0xff for a dimmed look.
				tintDot(extHolder.tagDot, today_color, 0xff);
				extHolder.groupTimeText.setText("今天");
				extHolder.tagLineUp.setVisibility(View.GONE);
			} else if (position == tomorrowPosition) {
				extHolder.tagLayout.setVisibility(View.VISIBLE);
				int tomorrow_color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
				tintDot(extHolder.tagDot, tomorrow_color, 0xff);
				extHolder.groupTimeText.setText("明天以后");
				if (todayPosition == -1) {
					extHolder.tagLineUp.setVisibility(View.GONE);
				}

			} else if (position == yesterdayPosition) {
				extHolder.tagLayout.setVisibility(View.VISIBLE);
				int yesterday_color = SkinManager.getInstance().getColor(SkinColor.DISABLED);
				tintDot(extHolder.tagDot, yesterday_color, 0x4c);
				extHolder.groupTimeText.setText("昨天以前");
				if (todayPosition == -1 && tomorrowPosition == -1) {
					extHolder.tagLineUp.setVisibility(View.GONE);
				}
			} else
				extHolder.tagLayout.setVisibility(View.GONE);

		}

		// Undoes the base bind's hiding of the type label and its divider when the label has text.
		TextView textType = (TextView) convertView.findViewById(R.id.tv_app_type);
		if (textType != null && textType.getText() != null && textType.getText().toString().length() > 0) {
			textType.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_divider1).setVisibility(View.VISIBLE);
		}
		LinearLayout layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
		if (layout_item != null) {
			// Only the left padding becomes 5 dp, converted to pixels for the screen; the other
			// three sides keep their current values.
			int padding = AppUtils.dip2px(context, 5f);
			layout_item.setPadding(padding, layout_item.getPaddingTop(), layout_item.getPaddingRight(),
					layout_item.getPaddingBottom());
		}
	}

	private void tintDot(ImageView iv, int color, int alpha) {
		// mutate gives this row its own drawable state, so the color filter and alpha do not carry
		// over to other drawables loaded from the same resource.
		Drawable drawable = context.getResources().getDrawable(R.drawable.game_switch_thumb).mutate();
		drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
		drawable.setAlpha(alpha);
		iv.setImageDrawable(drawable);
	}

	@Override
	protected View inflateItemView(LayoutInflater layoutInflater) {
		// The base getView looks up its ids in this layout too, so it must contain them as well as
		// the group header views.
		return inflater.inflate(R.layout.game_item_more_open_server, null);
	}

	/**
	 * Extra views of one time-group row, cached once per inflated view.
	 */
	public static class TimeGroupViewHolder {
		LinearLayout tagLayout;
		ImageView tagDot;
		View tagLineUp;
		View tagLineDown;
		TextView groupTimeText;
		TextView openTimeText;

		View divider;
	}

}

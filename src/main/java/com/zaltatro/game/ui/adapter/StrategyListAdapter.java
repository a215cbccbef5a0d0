/*
 * Feeds a pinned-header expandable list where group titles are strings and children are Strategy
 * objects. Group 0 is special: it shows at most one child, inflated fresh from a header layout
 * tinted with the skin theme color, and reports child type 0 so it never shares recycled views
 * with ordinary child rows of type 1. Other children reuse a ViewHolder and show title,
 * reformatted insert time and a recent marker. Groups with an empty title or no children render as
 * an empty transparent View.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.Strategy;
import com.zaltatro.game.support.DateUtil;
import com.zaltatro.game.ui.widget.PinnedHeaderExpandableListView;
import com.zaltatro.game.ui.widget.PinnedHeaderGroupAdapter;

import java.util.List;

public class StrategyListAdapter extends PinnedHeaderGroupAdapter {
	private Context context5;
	private LayoutInflater inflater;

	public StrategyListAdapter(Context context,
			PinnedHeaderExpandableListView view, List<Object> mGroupData,
			List<List<Object>> mChildData) {
		super(context, view, mGroupData, mChildData);
		context5 = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing, whatever the scroll state passed in.
	 */
	@Override
	public void configurePinnedHeader(View header, View firstVisibleGroup, int firstVisibleGroupPos,
			int firstVisibleChildPos, int state) {
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (StringUtils.isEmpty((String) getGroup(groupPosition))
				|| getChildrenCount(groupPosition) == 0) {
			view = new View(context5);
			view.setBackgroundColor(0X0);
		} else {

			view = inflater.inflate(R.layout.gm_item_game_strategy_group, null);
			((TextView) view.findViewById(R.id.gm_tv_title)).setText((String) getGroup(groupPosition));
			// The separator line and spacer show only when some earlier group from group 1 on has
			// children, so the first titled group with content sits flush.
			if (!hasChildrenBefore(groupPosition)) {
				view.findViewById(R.id.gm_line1).setVisibility(View.GONE);
				view.findViewById(R.id.gm_title_blank).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.gm_line1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.gm_title_blank).setVisibility(
						View.VISIBLE);
			}
		}
		return view;
	}

	private boolean hasChildrenBefore(int groupPosition) {
		// Starts at 1, so group 0 never counts; for group 3 only groups 1 and 2 are checked.
		for (int i = 1; i < groupPosition; i++) {
			if (getChildrenCount(i) != 0)
				return true;
		}
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Strategy strategy = (Strategy) getChild(groupPosition, childPosition);

		// Group 0 children ignore convertView and inflate the header layout every time.
		if (groupPosition == 0) {
			convertView = inflater.inflate(
					R.layout.gm_item_game_strategy_child_headers, null);
			((TextView) convertView.findViewById(R.id.gm_tv_title))
					.setText(strategy.getTitle());
			convertView
					.findViewById(R.id.gm_tv_header)
					.getBackground()
					.setColorFilter(
							SkinResources
									.getThemeColor(context5),
							PorterDuff.Mode.SRC_IN);
		} else {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.gm_item_game_strategy_child, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.gm_tv_title);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.gm_tv_time);
				holder.newView = (TextView) convertView
						.findViewById(R.id.gm_tv_new);
				convertView.setTag(R.layout.gm_item_game_strategy_child, holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.layout.gm_item_game_strategy_child);
			}
			holder.titleView.setText(strategy.getTitle());
			holder.timeView.setText(DateUtil.reformat(strategy.getInsertTime(), DateUtil.DEFAULT_FORMAT, DateUtil.DISPLAY_PATTERN));
			holder.newView.setVisibility(isRecentTime(strategy.getInsertTime(),
					strategy.getServerTime()) ? View.VISIBLE : View.INVISIBLE);
		}

		// The plain tag holds the Strategy for both child kinds; the holder stays under the
		// layout-id key, so the two never clash.
		convertView.setTag(strategy);
		return convertView;
	}

	// true when the item was inserted less than an hour before the server time (in seconds)
	private boolean isRecentTime(String time, long servertime) {
		long timeInMillis = DateUtil.parseTime(time, DateUtil.DEFAULT_FORMAT) / 1000;
		return servertime - timeInMillis < 3600;
	}

	private class ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView newView;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if (groupPosition == 0)
			return 0;
		else
			return 1;
	}

	// the first group shows at most one child
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition < 0)
			return 0;
		// With 5 children in group 0 this returns 1; negative positions give 0.
		if (groupPosition == 0 && super.getChildrenCount(groupPosition) > 1)
			return 1;
		return super.getChildrenCount(groupPosition);
	}
}

/*
 * Shows judging records grouped by key, one row per map entry, with each entry's list shown
 * through its own JudgesCourseChildAdapter inside a LinearListView. getItem turns a position into
 * a map key, getItemViewType sorts that key into today, the final group or another date, and
 * getView picks one of three layouts from that type. Dated rows also show the day and a month name
 * from a string array. setJudgesCourseMap stores the map as given, and the caller must notify the
 * adapter afterwards.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.LinearListView;

import java.util.List;
import java.util.Map;

public class JudgesCourseParentAdapter extends BaseAdapter {

	private Map<String, List<RespJudgesCourse>> judgesCourseMap;

	private Context context;

	/**
	 * View type values. They are returned by getItemViewType and compared in getView, and they
	 * must stay within 0 to 2 to fit getViewTypeCount.
	 */
	private int finalGroupType = 0;
	private int todayType = 1;
	private int dateType = 2;

	private KtvBaseFragment fragment;

	/**
	 * Month names indexed from 0, so the key's month number minus one selects the entry.
	 */
	private String[] lunarMonths;

	public JudgesCourseParentAdapter(Context context, KtvBaseFragment mKtvBaseFragment) {
		this.context = context;
		this.fragment = mKtvBaseFragment;
		lunarMonths = context.getResources().getStringArray(R.array.ktv_lunar_month_array);
	}

	public void setJudgesCourseMap(Map<String, List<RespJudgesCourse>> judgesCourseMap) {
		this.judgesCourseMap = judgesCourseMap;

	}

	@Override
	public int getCount() {
		return judgesCourseMap != null ? judgesCourseMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Counts down while walking keySet, so the order is reversed. For keys A, B, C in
		// iteration order, A gets 2, B gets 1 and C gets 0, so position 0 returns C and position 2
		// returns A.
		if (judgesCourseMap != null) {
			int index = judgesCourseMap.size();
			for (String key : judgesCourseMap.keySet()) {
				if (index > 0) {
					index--;
				}
				if (index == position) {
					return key;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		String groupId = (String) getItem(position);
		
		if (groupId != null) {
			// The key is compared with today's date in yyyy-MM-dd form, so date keys must use that
			// format. The today check runs before the final-group check.
			long nowTime = System.currentTimeMillis();
			String nowString = DateUtil.format("yyyy-MM-dd", nowTime);
			if (nowString.equals(groupId)) {
				return todayType;
			}
			// A key equal to the decimal text of Long.MAX_VALUE marks the final group.
			if (groupId.equals("9223372036854775807")) {
				return finalGroupType;
			}
		} 
		
		return dateType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		TextView leftTip2 = null;
		TextView leftTip1 = null;
		LinearListView pullToRefreshListView = null;
		JudgesCourseChildAdapter mJudgesCourseChildAdapter;
		// A new row creates its own child adapter and stores it as the list view's tag, so a
		// recycled row reuses that adapter.
		if (convertView == null) {
			GroupItemHolder mItemView = new GroupItemHolder();
			if (itemViewType == finalGroupType) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_fragment_item1, parent, false);
			} else if (itemViewType == todayType) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_fragment_item2, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_fragment_item3, parent, false);
				// Only date rows have the second tip view; in the other layouts leftTip2 stays
				// null.
				leftTip2 = (TextView) convertView.findViewById(R.id.ktv_judges_course_item_left_tips2);
			}

			leftTip1 = (TextView) convertView.findViewById(R.id.ktv_judges_course_item_left_tips1);
			pullToRefreshListView = (LinearListView) convertView.findViewById(R.id.ktv_judges_course_list_view);
			pullToRefreshListView.setOrientation(LinearLayout.VERTICAL);
			mItemView.leftTipView1 = leftTip1;
			mItemView.leftTipView2 = leftTip2;
			mItemView.listView = pullToRefreshListView;
			convertView.setTag(mItemView);
			mJudgesCourseChildAdapter = new JudgesCourseChildAdapter(context, fragment);
			pullToRefreshListView.setAdapter(mJudgesCourseChildAdapter);
			pullToRefreshListView.setTag(mJudgesCourseChildAdapter);
		} else {
			GroupItemHolder mItemView = (GroupItemHolder) convertView.getTag();
			leftTip1 = mItemView.leftTipView1;
			leftTip2 = mItemView.leftTipView2;
			pullToRefreshListView = mItemView.listView;
			mJudgesCourseChildAdapter = (JudgesCourseChildAdapter) pullToRefreshListView.getTag();
		}

		String groupId = (String) getItem(position);
		if (groupId != null) {
			List<RespJudgesCourse> list = null;
			if (judgesCourseMap != null && judgesCourseMap.containsKey(groupId)) {
				list = judgesCourseMap.get(groupId);

			}
			// The child list is refreshed on every bind, so a recycled row always shows its
			// current group's records.
			if (list != null && mJudgesCourseChildAdapter != null) {
				LogUtil.log("JudgesCourseParentAdapter","notifyDataSetChanged" + " position:"+position);
				mJudgesCourseChildAdapter.setJudgesCourseList(list);
				mJudgesCourseChildAdapter.notifyDataSetChanged();
			}

			if (itemViewType == dateType) {
				// The month part is parsed as a number, defaulting to 1, while the day is kept as
				// text. For example, month "03" and day "07" give month index 2 and the day text
				// "07", with the leading zero kept.
				String[] timeArray = groupId.split("-");
				int month = 1;
				String day = "1";
				if (timeArray != null && timeArray.length > 1) {
					month = StringUtils.parseInt(timeArray[1], 1);
				}

				if (timeArray != null && timeArray.length > 2) {
					day = timeArray[2];
				}

				month -= 1;

				if (lunarMonths != null && month < lunarMonths.length) {
					leftTip2.setText(lunarMonths[month]);
				}
				leftTip1.setText(day);

			}
		}
		return convertView;
	}

	static class GroupItemHolder {
		TextView leftTipView1;
		TextView leftTipView2;
		LinearListView listView;
	}

}

/*
 * Keeps a three-page ViewPager and three tab views in step. Tab clicks and swipes both go through
 * selectTab, which moves the pager, marks only the chosen tab as selected and posts a
 * MiddleLayoutEvent carrying the index on the default EventBus. Choosing index 1 makes the
 * adapter's audience fragment refresh with false, while refreshAudience lets callers refresh it
 * with true. setAudienceCount rewrites the audience tab label.
 */
package com.zaltatro.fanxing.starinterview.tabs;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomAudienceFragment;
import com.zaltatro.fanxing.starinterview.adapter.StarInterviewLiveRoomMiddleAdapter;

import de.greenrobot.event.EventBus;

public class LiveRoomMiddleLayout {
	final int pageCount = 3;

	private FragmentManager fragmentManager = null;

	private Context context;
	private View publicChatTab = null;
	private View audienceTab = null;
	private View fansTab = null;

	private ViewPager middlePager = null;
	private StarInterviewLiveRoomMiddleAdapter pagerAdapter = null;
	/**
	 * Starts at -1 so the first selectTab(0) call in the constructor is not skipped by the
	 * same-index guard.
	 */
	private int selectedIndex = -1;

	private View[] tabViews;
	private TextView audienceText;

	public LiveRoomMiddleLayout(Context context, FragmentManager fm, View view) {
		this.context = context;
		this.fragmentManager = fm;

		tabViews = new View[pageCount];
		publicChatTab = view.findViewById(R.id.tab_public_chat_layout);
		audienceTab = view.findViewById(R.id.tab_audience_layout);
		fansTab = view.findViewById(R.id.tab_fans_layout);

		middlePager = (ViewPager) view.findViewById(R.id.middle_pager);
		audienceText = (TextView) view.findViewById(R.id.audience_text);
		// Array order must match pager positions 0 to 2, because selectTab uses the page index
		// directly as the array index.
		tabViews[0] = publicChatTab;
		tabViews[1] = audienceTab;
		tabViews[2] = fansTab;

		pagerAdapter = new StarInterviewLiveRoomMiddleAdapter(fragmentManager);
		// A limit equal to the page count keeps every page's fragment alive when it is off screen.
		middlePager.setOffscreenPageLimit(pageCount);
		middlePager.setAdapter(pagerAdapter);
		middlePager.setOnPageChangeListener(pageChangeListener);
		selectTab(0);

		publicChatTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
		audienceTab.setOnClickListener(tabClickListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	public void selectTab(int index) {
		if (this.selectedIndex == index) {
			return;
		}
		// Stored before setCurrentItem, which may fire onPageSelected and call selectTab again
		// with the same index; that nested call then returns at the guard.
		this.selectedIndex = index;

		middlePager.setCurrentItem(index, false);
		for (View tabView : tabViews) {
			tabView.setSelected(false);
		}
		tabViews[index].setSelected(true);

		if (selectedIndex == 1) {
			StarInterviewLiveRoomAudienceFragment viewer = pagerAdapter.getAudienceFragment();
			viewer.refreshData(false);// 加载观众列表
		} else if (selectedIndex == 2) {
		}

		EventBus.getDefault().post(new MiddleLayoutEvent(1, selectedIndex));
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final int id = view.getId();
			if (id == R.id.tab_public_chat_layout) {
				selectTab(0);
			} else if (id == R.id.tab_audience_layout) {
				selectTab(1);
			} else if (id == R.id.tab_fans_layout) {
				selectTab(2);
			}
		}
	};

	public void setAudienceCount(int count) {
		if (audienceText != null) {
			// For example, a count of 5 gives the label followed by "(5)", while 0 or a negative
			// count shows the bare label.
			if (count > 0) {
				audienceText.setText(context.getString(R.string.liveroom_tab_audience) + "("
						+ count + ")");
			} else {
				audienceText.setText(context.getString(R.string.liveroom_tab_audience));
			}
		}
	}

	public void refreshAudience() {
		if (pagerAdapter != null) {
			StarInterviewLiveRoomAudienceFragment viewer = pagerAdapter.getAudienceFragment();
			// The adapter may return no audience fragment, so the refresh is skipped in that case.
			if (viewer != null) {
				viewer.refreshData(true);
			}
		}
	}
}

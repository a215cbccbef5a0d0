/*
 * Keeps a three-page ViewPager and three tab views in step. A tab tap and a page swipe both end in
 * selectTab, which moves the pager without animation, marks only the matching tab as selected and
 * posts a MiddleLayoutEvent on the default EventBus. The class also formats the audience count
 * label and asks the adapter's audience fragment to reload its data.
 */
package com.zaltatro.fanxing.starinterview.helper;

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

public class MiddleLayoutController {
	private Context context;
	private FragmentManager fragmentManager = null;

	private View publicChatTab = null;
	private View audienceTab = null;
	private View fansTab = null;

	private ViewPager middlePager = null;
	private StarInterviewLiveRoomMiddleAdapter pagerAdapter = null;

	/**
	 * Starting at -1 means no tab matches yet, so the constructor's selectTab(0) passes the change
	 * guard and selects the first tab.
	 */
	private int currentIndex = -1;
	final int tabCount = 3;
	/**
	 * Order matches the pager pages: index 0 public chat, 1 audience, 2 fans.
	 */
	private View[] tabViews;
	private TextView audienceText;

	public MiddleLayoutController(Context c, FragmentManager fm, View view) {
		context = c;
		fragmentManager = fm;
		tabViews = new View[tabCount];
		publicChatTab = view.findViewById(R.id.tab_public_chat_layout);
		audienceTab = view.findViewById(R.id.tab_audience_layout);
		fansTab = view.findViewById(R.id.tab_fans_layout);

		middlePager = (ViewPager) view.findViewById(R.id.middle_pager);
		audienceText = (TextView) view.findViewById(R.id.audience_text);

		tabViews[0] = publicChatTab;
		tabViews[1] = audienceTab;
		tabViews[2] = fansTab;

		pagerAdapter = new StarInterviewLiveRoomMiddleAdapter(fragmentManager);
		// A limit of 3 keeps every other page within reach, so all three pages stay created while
		// the user switches between them.
		middlePager.setOffscreenPageLimit(tabCount);
		middlePager.setAdapter(pagerAdapter);
		middlePager.setOnPageChangeListener(pageChangeListener);

		selectTab(0);

		publicChatTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
		audienceTab.setOnClickListener(tabClickListener);

	}

	public void selectTab(int index) {
		// PUBLIC CHAT｜AUDIENCE｜FANS
		if (currentIndex != index) {
			currentIndex = index;
			middlePager.setCurrentItem(currentIndex, false);

			for (View view : tabViews) {
				view.setSelected(false);
			}

			// index must be 0 to 2, since tabViews holds tabCount entries.
			tabViews[currentIndex].setSelected(true);

			EventBus.getDefault().post(new MiddleLayoutEvent(1, currentIndex));
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views with any other id are ignored.
			int id = v.getId();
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
			// Zero or a negative count shows the plain label without a number.
			if (count > 0) {
				audienceText.setText(context.getString(R.string.liveroom_tab_audience, String.valueOf(count)));
			} else {
				audienceText.setText("观众");
			}
		}
	}

	public void refreshAudienceViewer() {
		StarInterviewLiveRoomAudienceFragment viewer;
		if (pagerAdapter != null) {
			// Nothing is refreshed if the adapter has not yet created the audience fragment.
			viewer = pagerAdapter.getAudienceFragment();
			if (viewer != null) {
				viewer.refreshData(true);
			}
		}
	}
}

/*
 * Runs the three middle tabs of the interview room: public chat, audience and fans. Their header
 * views sit at indexes 0 to 2 of tabViews and match the pager's pages. Header clicks and pager
 * swipes both end in selectTab, which moves the pager, marks the header and posts a
 * MiddleLayoutEvent on the default EventBus. selectTab keeps currentIndex as shared state so the
 * pager's page callback does not repeat the work. The audience fragment is refreshed when its tab
 * opens and through refreshAudience, and setAudienceCount writes the count into the tab label.
 */
package com.zaltatro.fanxing.starinterview.request;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomAudienceFragment;
import com.zaltatro.fanxing.starinterview.adapter.StarInterviewLiveRoomMiddleAdapter;

import de.greenrobot.event.EventBus;

/**
 * chat: audience controller in interview activity
 */
public class InterviewMiddleController {

    private FragmentManager fragmentManager = null;

    private View publicChatLayout = null;

    private View audienceLayout = null;

    private View fansLayout = null;

    private ViewPager pager = null;

    private StarInterviewLiveRoomMiddleAdapter adapter = null;

    /**
     * Starts at -1 so the first selectTab(0) in the constructor runs.
     */
    private int currentIndex = -1;

    final int tabCount = 3;

    private View[] tabViews;

    private Context context;
    private TextView audienceText;

    public InterviewMiddleController(Context context, FragmentManager fm, View parent) {
        this.context = context;
        this.fragmentManager = fm;
        tabViews = new View[tabCount];
        publicChatLayout = parent.findViewById(R.id.tab_public_chat_layout);
        audienceLayout = parent.findViewById(R.id.tab_audience_layout);
        fansLayout = parent.findViewById(R.id.tab_fans_layout);

        pager = (ViewPager) parent.findViewById(R.id.middle_pager);

        audienceText = (TextView) parent.findViewById(R.id.audience_text);
        tabViews[0] = publicChatLayout;
        tabViews[1] = audienceLayout;
        tabViews[2] = fansLayout;

        adapter = new StarInterviewLiveRoomMiddleAdapter(fm);
        // A limit of 3 keeps all three pages alive while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageChangeListener);

        // Runs after the adapter is set, so the pager can move to page 0; click listeners are
        // attached only afterwards.
        selectTab(0);

        publicChatLayout.setOnClickListener(tabClickListener);
        fansLayout.setOnClickListener(tabClickListener);
        audienceLayout.setOnClickListener(tabClickListener);
    }


    /**
     * index must be 0, 1 or 2, the range of tabViews.
     */
    public void selectTab(int index) {

        if (currentIndex != index) {
            // currentIndex is updated before the pager moves, so when onPageSelected calls
            // selectTab with the same index it returns at the guard.
            currentIndex = index;

            pager.setCurrentItem(index, false);
            for (View view : tabViews) {
                view.setSelected(false);
            }
            tabViews[index].setSelected(true);

            if (currentIndex == 1) {// 观众列表
                StarInterviewLiveRoomAudienceFragment fragment = adapter.getAudienceFragment();
                // Passes false here, while refreshAudience passes true.
                fragment.refreshData(false);

            } else if(currentIndex==2){
            }

            // 直播间中间布局切换tab
            EventBus.getDefault().post(new MiddleLayoutEvent(1, currentIndex));
        }
    }

    public void setAudienceCount(int count) {
        if (audienceText != null) {
            // Example: 12 gives "观众(12)"; 0 or a negative count shows the bare label.
            if (count > 0) {
                String audienceTitle = "(" + count + ")";
                audienceText.setText("观众" + audienceTitle);
            } else {
                audienceText.setText("观众");
            }
        }
    }

    public void refreshAudience() {
        if (adapter != null) {
            StarInterviewLiveRoomAudienceFragment fragment = adapter.getAudienceFragment();
            // Skips the refresh when the adapter returns no audience fragment.
            if (fragment != null) {
                fragment.refreshData(true);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each header id maps to its tab index.
            if (id == R.id.tab_public_chat_layout) {// 常规聊天
                selectTab(0);

            } else if (id == R.id.tab_audience_layout) {// 观众列表
                selectTab(1);

            } else if (id == R.id.tab_fans_layout) {
                selectTab(2);
            }
        }
    };

}

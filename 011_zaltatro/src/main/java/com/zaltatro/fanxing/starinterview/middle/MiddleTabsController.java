/*
 * Keeps three tab headers, public chat, audience and fans, in step with the middle ViewPager.
 * Clicks and swipes both go through selectTab, which moves the pager, highlights one header and
 * posts a MiddleLayoutEvent on EventBus. It also updates the audience tab's count label and asks
 * the adapter's audience fragment to refresh.
 */
package com.zaltatro.fanxing.starinterview.middle;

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

public class MiddleTabsController {
	
    /**
     * Sizes tabViews and the offscreen limit; tab indexes 0 to 2 match pager pages.
     */
    final int tabCount = 3;//table count
	
	private Context context;
    private FragmentManager fragmentManager;
    private View publicChatTab;
    private View audienceTab;
    private TextView audienceText;
    private View fansTab;
    private ViewPager middlePager;
	private StarInterviewLiveRoomMiddleAdapter pagerAdapter = null;
	/** tabs */
	private View[] tabViews;
    /**
     * Starts at -1 so the constructor's selectTab(0) is not skipped.
     */
    private int selectedIndex = -1;

	public MiddleTabsController(Context ctx, FragmentManager fmgr,View v) {
		context = ctx;
		fragmentManager = fmgr;
		tabViews = new View[tabCount];	
		
		publicChatTab = v.findViewById(R.id.tab_public_chat_layout);
		
		audienceTab = v.findViewById(R.id.tab_audience_layout);
		fansTab = v.findViewById(R.id.tab_fans_layout);
		
		middlePager = (ViewPager) v.findViewById(R.id.middle_pager);
		audienceText = (TextView)v.findViewById(R.id.audience_text);
		
		tabViews[0] = publicChatTab;
		tabViews[1] = audienceTab;
		tabViews[2] = fansTab;
		
		pagerAdapter = new StarInterviewLiveRoomMiddleAdapter(fragmentManager);
        middlePager.setOffscreenPageLimit(tabCount);
        middlePager.setAdapter(pagerAdapter);
        middlePager.setOnPageChangeListener(pageChangeListener);
        // Listener fields are initialized before this constructor body runs, so they are non-null
        // here.
        selectTab(0);
		publicChatTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
		audienceTab.setOnClickListener(tabClickListener);
	}
	
	private View.OnClickListener tabClickListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v) {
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

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int index) {
            selectTab(index);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int index) {

        }
    };
	
	public void selectTab(int tabIndex) {
		if (selectedIndex == tabIndex) {
			return;
		}
        // Recorded before setCurrentItem, whose onPageSelected callback re-enters selectTab and
        // then returns at the guard, so the event posts once.
        selectedIndex = tabIndex;
        middlePager.setCurrentItem(tabIndex, false);
        for (View view : tabViews) {
			view.setSelected(false);
		}
        // An index outside 0 to 2 throws here.
        tabViews[tabIndex].setSelected(true);
        // e.g. tapping fans posts (1, 2).
        EventBus.getDefault().post(new MiddleLayoutEvent(1 , selectedIndex));
    }
	
	public void setAudienceCount(int count){
		if(audienceText!=null){
			// e.g. count 12 shows the label followed by (12); zero or negative shows the label
			// alone.
			if(count>0){
				audienceText.setText(context.getString(R.string.liveroom_tab_audience)+"("+count+")");
			}else{
				audienceText.setText(context.getString(R.string.liveroom_tab_audience));
			}
		}
	}
	
	public void refreshAudience(){
		if(pagerAdapter!=null){
			StarInterviewLiveRoomAudienceFragment viewer = pagerAdapter.getAudienceFragment();
			// The adapter may not have made the audience fragment yet, so null is skipped.
			if(viewer!=null){
				viewer.refresh();
			}
		}
		
	}

}

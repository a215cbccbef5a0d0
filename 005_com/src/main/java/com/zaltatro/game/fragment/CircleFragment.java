/*
 * Shows six circle categories as pages of a ViewPager under a HorizontalHeaderLinear tab strip. It
 * keeps three things in step: the header selection, the pager item and the 1-based currentPage
 * that is sent with statistics. Whenever the selected page changes or the fragment becomes
 * visible, it sets the scroll permissions of the enclosing GameCenterActivity's tab pager, based
 * on whether the inner pager sits at its first page, its last page or in between. An unread
 * message count is queried through a worker message when the view is created for a logged-in user,
 * and again on a login broadcast. The worker then posts a UI message that either shows the count
 * on the header or hides it. The static openZoneDetail routes a CircleInfo to a detail screen and
 * is also called from CirclePornFragment.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.CircleDetailActivity;
import com.zaltatro.game.activity.GameCenterActivity;
import com.zaltatro.game.activity.MyMessageActivity;
import com.zaltatro.game.activity.PornDetailActivity;
import com.zaltatro.game.adapter.CirclePagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.request.MessageCountRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.HorizontalHeaderLinear;
import com.zaltatro.game.widgets.MainTabViewPager;

import java.util.ArrayList;
import java.util.Hashtable;

public class CircleFragment extends BaseWorkerFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        HorizontalHeaderLinear.OnHeaderClickListener {

	/**
	 * Tab pager of the hosting activity. It is looked up lazily because getActivity() can be null
	 * when it is first needed, and it stays null until a later lookup succeeds.
	 */
	private MainTabViewPager mainTabPager;
    private ViewPager pager;
    /**
     * Page descriptors built by buildCircleList; index i holds class id i + 1.
     */
    private ArrayList<Hashtable<String, Integer>> circleList;
    private CirclePagerAdapter pagerAdapter;
    private HorizontalHeaderLinear headerList;
    /**
     * 是否是第一次展示
     */
    private int visibleCount = 0;
    private final int WORKER_MSG_QUERY_MESSAGE_NUM = 1;
    private final int UI_MSG_UPDATE_MESSAGE_NUM = 2;
    private final int UI_MSG_REMOVE_MESSAGE_NUM = 3;
    /**
     * 1-based index of the selected page, sent with statistics; pager position 0 gives 1.
     */
    private int currentPage = 1;
    
    /**
     * Casts the host to GameCenterActivity, so hosting this fragment in any other activity throws
     * ClassCastException. Returns null before the fragment is attached.
     */
    private MainTabViewPager getTabPager(){
		if(getActivity()!=null){
			return ((GameCenterActivity)getActivity()).getViewPager();
		}
		return null;
	}
    
    public CircleFragment(){
    	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.game_fragment_circle, null);
        initPager(layout);
        initHeader(layout);
        // A user id of 0 skips the query; the login broadcast handled in onReceive triggers it
        // later.
        if (UserEnvironment.getUserId() != 0) {
            sendEmptyWorkerMessage(WORKER_MSG_QUERY_MESSAGE_NUM);
        }
        return layout;
    }

    /**
     * Both views are null-checked because setUserVisibleHint can run before onCreateView has built
     * them.
     */
    private void resetToFirstTab(int position) {
        if (headerList != null) {
            headerList.selectItem(0);
        }
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }
    
    @Override
   	public void setUserVisibleHint(boolean isVisibleToUser) {
   		super.setUserVisibleHint(isVisibleToUser);
   		if(isVisibleToUser){
   			// Only the first visible call resets to the first tab. After that visibleCount stays
   			// above 0, so later returns keep whatever page was selected.
   			if(visibleCount == 0){
   				resetToFirstTab(0);
   				visibleCount++;
   	        }
   			GcStatisManager.sendPVstatics(61,currentPage);
   			
   			if(mainTabPager == null){
   				mainTabPager = getTabPager();
   				
   			}
   			
   			// At the first inner page setCanScrollLeft(true) is called, at the last
   			// setCanScrollRight(true), and in between setCanScroll(false). With a single page,
   			// index 0 matches the first branch.
   			if(pager!=null && mainTabPager!=null){
   				if(pager.getCurrentItem() == 0){
   					mainTabPager.setCanScrollLeft(true);
   				}else if(pager.getCurrentItem() == pager.getAdapter().getCount() - 1){
   					mainTabPager.setCanScrollRight(true);
   				}else {
   					mainTabPager.setCanScroll(false);
   				}
   			}
   		}
   	}

    @Override
    protected void registerActions(ArrayList<String> filter) {
        super.registerActions(filter);
        // A login triggers a fresh message-count query, so a user who logs in after the view was
        // created still gets the count.
        filter.add("com.zaltatro.android.user_login_success");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equals("com.zaltatro.android.user_login_success")) {
            sendEmptyWorkerMessage(WORKER_MSG_QUERY_MESSAGE_NUM);
        }
    }

    private void initPager(View layout) {
    	mainTabPager = getTabPager();
    	
    	pager = (ViewPager) layout
    			.findViewById(R.id.pager_circle_content);
    	pager.setOnPageChangeListener(this);
    	// An offscreen limit of 1 keeps only the neighbouring category pages alive.
    	pager.setOffscreenPageLimit(1);
    	// The descriptor order must match getCircleHeaders, since header positions and pager
    	// positions are used interchangeably.
    	pagerAdapter = new CirclePagerAdapter(getChildFragmentManager(), buildCircleList());
    	pager.setAdapter(pagerAdapter);
    }

    private void initHeader(View layout) {
        headerList = (HorizontalHeaderLinear) layout.findViewById(R.id.sv_circle_list);
        headerList.setHeaders(getCircleHeaders());
        headerList.setOnItemClickListener(this);
        // Both item clicks and the message notice click come back to this fragment; notice clicks
        // arrive in onClick.
        headerList.setOnNoticeClickListener(this);
    }
    
    public static CircleFragment newInstance() {
    	CircleFragment mFragment = new CircleFragment();
    	return mFragment;
    }
    
    /**
     * One descriptor per category: class ids 1 to 6, with show types list, waterfall, list,
     * waterfall, list, list. Each call reassigns circleList.
     */
    private ArrayList<Hashtable<String, Integer>> buildCircleList() {
        circleList = new ArrayList<Hashtable<String, Integer>>();
        Hashtable<String, Integer> circle1 = new Hashtable<String, Integer>();
        circle1.put(CirclePagerAdapter.KEY_CLASS_ID, 1);
        circle1.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_LIST);
        Hashtable<String, Integer> circle2 = new Hashtable<String, Integer>();
        circle2.put(CirclePagerAdapter.KEY_CLASS_ID, 2);
        circle2.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_WATERFALL);
        Hashtable<String, Integer> circle3 = new Hashtable<String, Integer>();
        circle3.put(CirclePagerAdapter.KEY_CLASS_ID, 3);
        circle3.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_LIST);
        Hashtable<String, Integer> circle4 = new Hashtable<String, Integer>();
        circle4.put(CirclePagerAdapter.KEY_CLASS_ID, 4);
        circle4.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_WATERFALL);
        Hashtable<String, Integer> circle5 = new Hashtable<String, Integer>();
        circle5.put(CirclePagerAdapter.KEY_CLASS_ID, 5);
        circle5.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_LIST);
        Hashtable<String, Integer> circle6 = new Hashtable<String, Integer>();
        circle6.put(CirclePagerAdapter.KEY_CLASS_ID, 6);
        circle6.put(CirclePagerAdapter.KEY_SHOW_TYPE, CirclePagerAdapter.TYPE_LIST);
        circleList.add(circle1);
        circleList.add(circle2);
        circleList.add(circle3);
        circleList.add(circle4);
        circleList.add(circle5);
        circleList.add(circle6);
        return circleList;
    }

    /**
     * Header titles in pager order; six entries to match the six descriptors.
     */
    private ArrayList<String> getCircleHeaders() {
        ArrayList<String> headers = new ArrayList<String>();
        headers.add("搞笑");
        headers.add("美色");
        headers.add("游戏");
        headers.add("八卦");
        headers.add("小说");
        headers.add("少男少女");
        return headers;
    }

    @Override
    public void onItemClick(View view, int position) {
        // When the item changes, setCurrentItem also fires onPageSelected, which sends a page-view
        // statistic; this method additionally sends a click statistic. For example, tapping the
        // third header sets currentPage to 3.
        pager.setCurrentItem(position);
        currentPage = position + 1;
        GcStatisManager.sendStatistics(76, currentPage, 9);
    }

    @Override
    public void onWorkerMessage(Message what) {
        super.onWorkerMessage(what);
        switch (what.what) {
            // A count above 0 travels as arg1 of UI_MSG_UPDATE_MESSAGE_NUM. A count of 0, a null
            // response or an unsuccessful one hides the badge. An exception is only printed and
            // leaves the header as it was.
            case WORKER_MSG_QUERY_MESSAGE_NUM: {
                try {
                    MessageCountRequest.MessageCountResponse response = null;
                    response = new MessageCountRequest().queryMessageCount();
                    if (response != null && response.isSuccess()) {
                        int messageNum = response.getMessageCount();
                        if (messageNum > 0) {
                        	Message msg = obtainUiMessage();
                            msg.arg1 = messageNum;
                            msg.what = UI_MSG_UPDATE_MESSAGE_NUM;
                            sendUiMessage(msg);
                        } else {
                            sendEmptyUiMessage(UI_MSG_REMOVE_MESSAGE_NUM);
                        }
                    } else {
                        sendEmptyUiMessage(UI_MSG_REMOVE_MESSAGE_NUM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onUiMessage(Message what) {
        super.onUiMessage(what);
        switch (what.what) {
            case UI_MSG_UPDATE_MESSAGE_NUM: {
                // arg1 carries the count set in onWorkerMessage.
                headerList.showMessageCount(what.arg1);
                break;
            }
            case UI_MSG_REMOVE_MESSAGE_NUM: {
                headerList.hideMessageCount();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the message notice view is handled here; the badge is hidden as soon as the message
        // screen is opened.
        if (view.getId() == R.id.ll_circle_message) {
        	getActivity().startActivity(MyMessageActivity.createIntent(getActivity(), 1));
            sendEmptyUiMessage(UI_MSG_REMOVE_MESSAGE_NUM);
            GcStatisManager.sendStatistics(28, 14);
        }
    }

    // Class id 1 opens the picture detail page, any other valid id the circle detail page
    public static void openZoneDetail(Context context, CircleInfo info) {
        // Null info and negative class ids open nothing.
        if (info != null) {
            if (info.getClassId() == 1) {
                PornDetailActivity.start(context, info.getZoneId());
            } else if (info.getClassId() >= 0) {
                CircleDetailActivity.start(context, info.getZoneId());
            }
        }
    }

    @Override
    protected void fillPageDurationParams(PageDurationStaticsParams params) {
        params.setType(28);
        params.setInfo(1);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the header highlight in step with swipes. It then updates the outer pager's scroll
     * permission using the same edge rules as setUserVisibleHint.
     */
    @Override
    public void onPageSelected(int index) {
        headerList.selectItem(index);
        
        if(mainTabPager == null){
			mainTabPager = getTabPager();
		}
		
		if(mainTabPager!=null && pager!=null){
			if(index == 0){
				mainTabPager.setCanScrollLeft(true);
			}else if(index == pager.getAdapter().getCount() - 1){
				mainTabPager.setCanScrollRight(true);
			}else {
				mainTabPager.setCanScroll(false);
			}
		}
        
        // For example, index 4 becomes currentPage 5 for the page-view statistic.
        currentPage = index + 1;
        GcStatisManager.sendPVstatics(61,currentPage);
    }

}

/*
 * Hosts the circle tab: a header strip and a ViewPager of six circle pages built from fixed
 * configs. The two are kept in step, so a header tap selects the page and a swipe selects the
 * header. Work runs on two message paths: codes posted with postEmptyMessage run requests in
 * onWorkerMessage, and codes sent with sendMessage update the header in onHandleMessage. The
 * message count reaches the badge through a broadcast that this fragment also receives, so every
 * badge change passes through onReceiveBroadcast and updateMessageBadge. A newer red-point version
 * from the server is shown on the parent and is written to preferences only once this tab becomes
 * visible.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CirclePagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.MessageCountRequest;
import com.zaltatro.game.request.RedPointVersionRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.HorizontalHeaderLinear;
import com.zaltatro.game.widgets.MainTabViewPager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 主tab-圈子
 * 
 */
public class CircleFragment extends BaseWorkerFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, HorizontalHeaderLinear.OnItemClickListener {
	/**
	 * Counts visible events; while it is 0, the next visible call resets the header and pager to
	 * the first tab, so this reset happens once per instance.
	 */
	private int initCount = 0;
    private HorizontalHeaderLinear headerList;
    private ViewPager contentPager;
    private CirclePagerAdapter pagerAdapter;
    /**
     * Per-page configs built by buildCircleConfigs; their order must match the header titles,
     * because a header index is used directly as a pager position.
     */
    private ArrayList<Hashtable<String, Integer>> circleConfigs;

    private View shadowView;//小红点阴影
    
    /**
     * Worker-side codes, handled in onWorkerMessage. They share values with the UI-side codes
     * below. In this class the load codes are only posted with postEmptyMessage and the update
     * codes are only sent with sendMessage, so the equal numbers are read by different handlers.
     */
    private final int whatLoadMessageNum = 1;
    private final int whatLoadRedPoint   = 2;
    /**
     * UI-side codes, handled in onHandleMessage; whatRedPointReady carries the server's red-point
     * version in arg1.
     */
    private final int whatUpdateMessageNum = 1;
    private final int whatUpdateRedPoint   = 2;
    private final int whatRedPointReady    = 3;
    
    /**
     * Last count received by broadcast; it is reset to 0 on logout and applied again to the badge
     * when the header is built.
     */
    private int messageNum = 0;

    /**
     * One-based index of the selected page, used for statistics; it starts at 1 to match page 0.
     */
    private int selectedTab = 1;
    /**
     * The parent's pager, looked up again whenever it is still null, because the parent may not
     * return it when the view is first built; the edge-scroll rules are set on it.
     */
    private MainTabViewPager mainTabPager;
    
    /**
     * Red-point version that was shown on the parent but not yet stored; it is written to
     * GameInfoPrefs when this tab becomes visible, so a version counts as seen only after the tab
     * is opened.
     */
    private int pendingRedPointVersion;
    
    /**
     * Returns null when there is no parent; otherwise it casts the parent to GameCenterFragment,
     * so this fragment must be hosted by one.
     */
    private MainTabViewPager findParentTabPager() {
    	return getParentFragment()!=null?((GameCenterFragment)getParentFragment()).getMainTabViewPager():null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with a null root, so the layout params declared on the XML root are not
        // applied.
        return inflater.inflate(
                R.layout.game_fragment_circle, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is built before the header, and initHeader then pushes the current count
        // through updateMessageBadge. The count request runs only for a logged-in user; the
        // red-point request always runs.
        initPager(view);
        initHeader(view);
        if (UserEnvironment.isLogin()) {
            postEmptyMessage(whatLoadMessageNum);
        }
        postEmptyMessage(whatLoadRedPoint);
    }
    
    private void resetTabs(int position) {
    	if (headerList != null) {
    		// Selects the first header and the first page, each only if its view already exists.
    		headerList.selectHeader(0);
    	}
    	
    	if (contentPager != null) {
    		contentPager.setCurrentItem(0);
    	}
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// A non-zero pending version means the parent showed the red point; opening the tab
			// marks that version as seen by storing it.
			if (pendingRedPointVersion!=0) {
				GameInfoPrefs.getInstance().setZoneDataVersion(pendingRedPointVersion);
			}
			
			if (initCount == 0) {
				resetTabs(0);
				initCount++;
			}

			// Sends a page view for the selected tab each time this tab becomes visible.
			GcStatisManager.sendPVstatics(61, selectedTab);
			if (mainTabPager == null) {
				mainTabPager = findParentTabPager();
			}
			
			// Lets the parent pager take over swipes only at the edges. On page 0 it may scroll
			// left, on the last page it may scroll right, and on a middle page parent scrolling is
			// turned off. With a single page, only the first branch runs.
			if (contentPager != null && mainTabPager != null) {
				if (contentPager.getCurrentItem() == 0) {
					mainTabPager.setCanScrollLeft(true);
				} else if (contentPager.getCurrentItem() == contentPager.getAdapter().getCount()-1) {
					mainTabPager.setCanScrollRight(true);
				} else {
					mainTabPager.setCanScroll(false);
				}
			}
			
			// When page 0 is showing, the first common list is told that its banner is visible and
			// is set to auto-show it; the lookup yields null if that child does not exist yet.
			if (contentPager != null) {
				if (contentPager.getCurrentItem() == 0) {
					notifyFirstListVisible();
					
					CircleCommonListFragment fragment = findFirstCommonList();
					if (fragment != null) {
						fragment.setAutoShowBanner(true);
					}
				}
			}
		}
	}

    @Override
    protected void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // A login reloads the count, the count action updates the badge, and a logout clears it.
        actions.add("com.zaltatro.android.user_login_success");
        actions.add("com.zaltatro.game.action_circle_message_num");
        actions.add("com.zaltatro.android.user_logout");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        if (action.equals("com.zaltatro.android.user_login_success")) {
            postEmptyMessage(whatLoadMessageNum);
        } else if (action.equals("com.zaltatro.game.action_circle_message_num")) {
            // A missing extra reads as 0, which updateMessageBadge turns into the plain red dot.
            this.messageNum = intent
                    .getIntExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
            updateMessageBadge(messageNum);
        } else if (action.equals("com.zaltatro.android.user_logout")) {
            this.messageNum = 0;
            updateMessageBadge(0);
        }
    }

    private void initPager(View layout) {
    	mainTabPager = findParentTabPager();
        contentPager = (ViewPager) layout
                .findViewById(R.id.pager_circle_content);
        // Keeps one page alive on each side of the current one, so neighbouring lists are not
        // rebuilt while swiping.
        contentPager.setOnPageChangeListener(this);
        contentPager.setOffscreenPageLimit(1);
        pagerAdapter = new CirclePagerAdapter(getChildFragmentManager(),
        		buildCircleConfigs());
        contentPager.setAdapter(pagerAdapter);
    }

    private void initHeader(View layout) {
        headerList = (HorizontalHeaderLinear) layout
                .findViewById(R.id.sv_circle_list);
        shadowView = layout.findViewById(R.id.shadow_view_out);
        // Titles are added in the same order as buildCircleConfigs, so header i and page i match.
        headerList.addHeaders(buildHeaderTitles());
        headerList.setOnItemClickListener(this);
        headerList.setOnNoticeClickListener(this);
        // Applies any count that was received before the header existed.
        updateMessageBadge(messageNum);
    }

    /**
     * Factory that returns a plain new instance with no arguments set.
     */
    public static CircleFragment onSwipeLeft() {
        CircleFragment mFragment = new CircleFragment();
        return mFragment;
    }

    private ArrayList<Hashtable<String, Integer>> buildCircleConfigs() {
    	// Six configs with circle ids 1 to 6 in page order; ids 2 and 4 use SHOW_TYPE_PORN and the
    	// rest use SHOW_TYPE_COMMON. The list is also kept in circleConfigs.
    	circleConfigs = new ArrayList<Hashtable<String, Integer>>();
    	
    	Hashtable<String, Integer> circle = new Hashtable<String, Integer>();
    	circle.put(CirclePagerAdapter.KEY_CIRCLE_ID, 1);
    	circle.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_COMMON);
    	
    	Hashtable<String, Integer> circle2 = new Hashtable<String, Integer>();
    	circle2.put(CirclePagerAdapter.KEY_CIRCLE_ID, 2);
    	circle2.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_PORN);
    	
    	Hashtable<String, Integer> circle3 = new Hashtable<String, Integer>();
    	circle3.put(CirclePagerAdapter.KEY_CIRCLE_ID, 3);
    	circle3.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_COMMON);
    	
    	Hashtable<String, Integer> circle4 = new Hashtable<String, Integer>();
    	circle4.put(CirclePagerAdapter.KEY_CIRCLE_ID, 4);
    	circle4.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_PORN);
    	
    	Hashtable<String, Integer> circle5 = new Hashtable<String, Integer>();
    	circle5.put(CirclePagerAdapter.KEY_CIRCLE_ID, 5);
    	circle5.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_COMMON);
    	
    	Hashtable<String, Integer> circle6 = new Hashtable<String, Integer>();
    	circle6.put(CirclePagerAdapter.KEY_CIRCLE_ID, 6);
    	circle6.put(CirclePagerAdapter.KEY_SHOW_TYPE, 
    			CirclePagerAdapter.SHOW_TYPE_COMMON);
    	
    	circleConfigs.add(circle);
    	circleConfigs.add(circle2);
    	circleConfigs.add(circle3);
    	circleConfigs.add(circle4);
    	circleConfigs.add(circle5);
    	circleConfigs.add(circle6);
    	
		return circleConfigs;
    }
    
    private ArrayList<String> buildHeaderTitles() {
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
        // Header positions are zero-based and go straight to the pager; selectedTab stores
        // position + 1, so tapping the third header records tab 3.
        contentPager.setCurrentItem(position);
        selectedTab = position + 1;
        GcStatisManager.sendStatistics(76, selectedTab, 9);
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        Intent intent;
        switch (msg.what) {
            case whatLoadMessageNum:
                try {
                    // The result is broadcast rather than applied here, so this fragment and any
                    // other receiver update from the same action. A failed or non-ok response
                    // broadcasts 0; an exception broadcasts nothing and leaves the badge as it
                    // was.
                    MessageCountRequest task = new MessageCountRequest();
                    MessageCountRequest.MessageCountResponse response = task
                            .requestMessageCount();
                    
                    if (response != null && response.isOk()) {
                        int messageNum = response.getMessageNum();
                        intent = new Intent(
                                "com.zaltatro.game.action_circle_message_num");
                        intent.putExtra("NEW_CIRCLE_MESSAGE_NUM",
                        		messageNum);
                        BroadcastHelper.sendBroadcast(intent);
                    } else {
                        intent = new Intent(
                                "com.zaltatro.game.action_circle_message_num");
                        intent.putExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
                        BroadcastHelper.sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case whatLoadRedPoint:
                try {
                    RedPointVersionRequest task = new RedPointVersionRequest();
                    RedPointVersionRequest.RedPointVersionResponse response = task
                            .requestRedPointVersion();
                    if (response != null && response.isOk()) {
                        // A version of 0 is ignored; a non-zero one goes to the UI-side handler in
                        // arg1, to be compared there with the stored version.
                        int redPointVersion = response.getRedPointVersionId();
                        if (redPointVersion != 0) {
                            Message redPointMsg = obtainMessage();
                            redPointMsg.what = whatRedPointReady;
                            redPointMsg.arg1 = redPointVersion;
                            sendMessage(redPointMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what) {
            case whatUpdateMessageNum:
                // headerList can be null when a message or broadcast arrives before initHeader;
                // shadowView is set in the same method, so it is non-null whenever headerList is.
                if (headerList != null) {
                    // A positive count replaces the red dot with a number and hides the dot's
                    // shadow.
                    headerList.showMessageCount(msg.arg1);
                    shadowView.setVisibility(View.GONE);
                }
                break;
            case whatUpdateRedPoint:
                if (headerList != null) {
                    // With no count, the number is hidden and the red-dot shadow is shown.
                    headerList.hideMessage();
                    shadowView.setVisibility(View.VISIBLE);
                }
                break;
            case whatRedPointReady:
                // Example: with a stored version of 5, a server version of 7 shows the parent's
                // red point and keeps 7 pending, while a later 5 shows nothing. Nothing happens if
                // the parent is missing or not alive.
                GameCenterFragment fragment = (GameCenterFragment) getParentFragment();
                if (fragment != null && fragment.isAlive()) {
                	int last = GameInfoPrefs.getInstance().getZoneDataVersion();
                    if (msg.arg1 != 0 && msg.arg1 > last) {
                        fragment.showCircleRedPoint();
                        pendingRedPointVersion = msg.arg1;
                    }
                }

                break;
            default:
                break;
        }
    }

    private void updateMessageBadge(int messageNum) {
        // Routes the change through the UI-side handler: a count of 0 or less selects the red-dot
        // state, and anything above shows the number. For example, 3 sends whatUpdateMessageNum
        // with arg1 set to 3.
        if (messageNum <= 0) {
            sendEmptyMessage(whatUpdateRedPoint);// 去掉个数显示 改成显示小红点
        } else {
            Message msg = obtainMessage();
            msg.arg1 = messageNum;
            msg.what = whatUpdateMessageNum;
            sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击消息图标 进入消息列表
        if (v.getId() == R.id.ll_circle_message) {
            // Opens the message list, then broadcasts a count of 0, which comes back through
            // onReceiveBroadcast and switches the header to the red-dot state.
            FragmentLauncher.launch(GameMessageFragment.class, null);
            
            Intent intent = new Intent(
                    "com.zaltatro.game.action_circle_message_num");
            intent.putExtra("NEW_CIRCLE_MESSAGE_NUM", 0);
            BroadcastHelper.sendBroadcast(intent);
            
            // 点击进入圈子消息列表
            GcStatisManager.sendStatistics(28,
            		14);
        }

    }

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {
		// Page id and page type reported by the duration statistics.
		params.setPageId(28);
		
		params.setPageType(1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        // Keeps the header in step with swipes.
        headerList.selectHeader(position);
        if (mainTabPager == null) {
        	mainTabPager = findParentTabPager();
        }
        
        // Applies the same edge rule as setUserVisibleHint: only the first and last pages hand
        // swipes to the parent.
        if (mainTabPager != null) {
			if (contentPager != null) {
				if (position == 0) {
					mainTabPager.setCanScrollLeft(true);
				} else if (position == contentPager.getAdapter().getCount()-1) {
					mainTabPager.setCanScrollRight(true);
				} else {
					mainTabPager.setCanScroll(false);
				}
			}
		}
        
        // Every page change records a page view for the new one-based tab.
        selectedTab = position + 1;
		GcStatisManager.sendPVstatics(61, selectedTab);
		
		if (position == 0) {
			notifyFirstListVisible();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	
	/**
	 * Does nothing if no matching child list exists yet.
	 */
	private void notifyFirstListVisible() {
		CircleCommonListFragment fragment = findFirstCommonList();
		if (fragment !=  null) {
			fragment.onBannerVisible();
		}
	}
	
	//找到第一个comm圈子fragment
	private CircleCommonListFragment findFirstCommonList() {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f: fragments) {
				if (f != null && (f instanceof CircleCommonListFragment)) {
					final CircleCommonListFragment fragment = (CircleCommonListFragment)f;
					// Only a child returning 1 here counts. The scan returns the first such child
					// in the manager's order, skips null entries, and returns null when the list
					// is null or nothing matches.
					if (fragment.bindTitleScrollToTop() == 1) {
						return fragment;
					}
				}
			}
		}
		
		return null;
	}
}

/*
 * Shows a list of star players under three tabs (all, sing, fx). Each tab has its own adapter,
 * page counter and has-more flag, all indexed by the shared currentTab value. Choosing a tab puts
 * its adapter into the one pull-to-refresh list, then either reuses the cached rows or requests a
 * page through StarListProtocol. Each success callback converts StarInfo to FriendInfo and passes
 * the rows to appendStars; when the user is logged in, it also asks GetBatchFocusStatus for those
 * players' follow states. Follow states live in one map keyed by player id, shared by all tabs and
 * copied onto the visible rows by refreshFocusViews. Follow taps go to FocusFriend, whose result
 * is written back into the same map.
 */
package com.zaltatro.ktv.android.friend.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.friend.FocusStatusBase;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetBatchFocusStatus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.star.SStarList;
import com.zaltatro.dto.sing.star.StarInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.ktv.android.friend.adapter.FriendInfo;
import com.zaltatro.ktv.android.friend.adapter.StarSquareAdapter;
import com.zaltatro.ktv.android.friend.adapter.StarSquareAdapter.OnFocusClickListener;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetBatchFocusStatus;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.star.StarListProtocol;
import com.zaltatro.ktv.android.protocol.star.StarListProtocol.StarListCallback;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the three tab radio buttons and as the follow-tap listener for
 * all three adapters.
 */
public class StarSquareFragment extends KtvBaseTitleFragment implements OnClickListener, OnFocusClickListener{
	
	private static final String TAG = "StarSquareFragment";
	/**
	 * Passed to every list request and used as the list's default size; appendStars compares each
	 * page's length with the literal 20, which equals this value.
	 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Tab indexes 0 to 2 match the order in which initViews adds the adapters, and the slots of
	 * pageNumbers and hasMorePages.
	 */
	public static int TAB_ALL = 0;
	public static int TAB_SING = 1;
	public static int TAB_FX = 2;
	/**
	 * Static, so one value is shared by every instance of this class. It selects the adapter, page
	 * counter and load method, and every list callback checks it to drop replies for a tab the
	 * user has left.
	 */
	public static int currentTab = 0;
	private ArrayList<StarSquareAdapter> adapters = new ArrayList<StarSquareAdapter>();
	/**
	 * Next page to request for each tab, starting at 1. Pull-down and retry reset it to 1;
	 * appendStars increments it only after a non-empty page.
	 */
	private int[] pageNumbers = new int[]{1, 1, 1};
	/**
	 * Kept per tab so that switchTab can restore the list's load-more state when a cached tab is
	 * shown again.
	 */
	private boolean[] hasMorePages = new boolean[]{false, false, false};
	
	private KtvPullToRefreshListView listView;
    private StarSquareAdapter allAdapter;
    private StarSquareAdapter singAdapter;
    private StarSquareAdapter fxAdapter;
    
    /**
     * Maps player id to the follow value from the server. One map serves all tabs;
     * refreshFocusViews shows any id not in it as 0.
     */
    private HashMap<Integer, Integer> focusStates = new HashMap<Integer, Integer>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ktv_star_square_layout, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The image loader must exist before initViews, which hands it to the three adapters.
		// bindListeners and setupListView need the list view that initViews finds.
		initImageLoader();
		initViews(view);
		bindListeners(view);
		setupListView();
		
		emptyLayout.showLoading();
		// Acts like a tap on the all tab: switchTab(TAB_ALL) finds an empty adapter and starts the
		// first page request.
		onClick(allRadio);
	}
	/**
	 * Returns the inner list view held by the pull-to-refresh widget.
	 */
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
	
	private EmptyLayout emptyLayout;
	private RadioButton allRadio;
	private RadioButton singRadio;
	private RadioButton fxRadio;
	
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(getResources().getString(R.string.ktv_find_friend_star_square_title));
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		emptyLayout = new EmptyLayout(activity, listView);
		
		ListViewUtil.setup(listView.getRefreshableView());
	    
	    allRadio = (RadioButton) view.findViewById(R.id.ktv_rb_star_square_all);
	    singRadio = (RadioButton) view.findViewById(R.id.ktv_rb_star_square_mingxing);
	    fxRadio = (RadioButton) view.findViewById(R.id.ktv_rb_star_square_zhubo);
	       
	    // All three adapters share the one image loader and report follow taps back to this
	    // fragment.
	    allAdapter = new StarSquareAdapter(activity, imageLoader);
        singAdapter = new StarSquareAdapter(activity, imageLoader);
        fxAdapter = new StarSquareAdapter(activity, imageLoader);
        
        allAdapter.setOnFocusClickListener(this);
		singAdapter.setOnFocusClickListener(this);
		fxAdapter.setOnFocusClickListener(this);
		
		// Clearing first keeps exactly three entries in tab order if the view is created again, so
		// adapters.get(tab) stays valid.
		adapters.clear();
		adapters.add(allAdapter);
		adapters.add(singAdapter);
		adapters.add(fxAdapter);
	}
	private void bindListeners(View view) {
		listView.setAdapter(allAdapter);
		// This listener is rebuilt here, after initImageLoader ran, so it holds this view's
		// imageLoader.
		scrollListener = new ImageScrollListener(imageLoader);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		
		allRadio.setOnClickListener(this);
		singRadio.setOnClickListener(this);
		fxRadio.setOnClickListener(this);
		
		emptyLayout.setErrorViewClickListener(new OnClickListener() {
	    	   @Override
				public void onClick(View v) {
					// The error view shows the loading state, then retries the current tab from
					// page 1 through retryLoad.
					emptyLayout.showLoading();
					retryLoad();
				}
	      });
	}
	
	private void setupListView() {
		// Load-more stays off until appendStars receives a full page.
		listView.setLoadMoreEnable(false);
		listView.setDefaultSize(PAGE_SIZE);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ktv_rb_star_square_all) {
			// Ends any refresh indicator still running for the tab being left, since that tab's
			// reply is ignored once currentTab changes.
			listView.onRefreshComplete();
			switchTab(TAB_ALL);
		} else if(v.getId() == R.id.ktv_rb_star_square_mingxing) {
			listView.onRefreshComplete();
			switchTab(TAB_SING);
		} else if(v.getId() == R.id.ktv_rb_star_square_zhubo) {
			listView.onRefreshComplete();
			switchTab(TAB_FX);
		}
	}
	
	private void switchTab(int curTab) {
		currentTab = curTab;
		StarSquareAdapter tmpAdapter = adapters.get(curTab);
		
		listView.setAdapter(tmpAdapter);
		// Restores the tab's own load-more state, so a tab whose last page was short does not
		// offer pull-up.
		listView.setLoadMoreEnable(hasMorePages[currentTab]);
		
		// A tab that already has rows is not requested again; only the shared follow map is
		// reapplied, since it may have changed while another tab was shown. An empty tab loads
		// from its stored page number.
		if (tmpAdapter.getCount() > 0) {
			refreshFocusViews();
		} else {
			emptyLayout.showLoading();
			loadCurrentTab();
		}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Flushes and closes the image cache and drops the loader; onViewCreated builds a new one
		// when the view is created again.
		releaseImageLoader();
	}
	
	
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Re-reads follow states for the players in all three tabs, since they may have changed
		// while the fragment was hidden.
		if (isAlive() && UserSession.isLoggedIn()) {
			refreshAllFocus();
		}
	}
	
	
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// The views and adapters exist only after onViewCreated, so a bundle that arrives earlier
		// is ignored. Otherwise it behaves like a tap on the all tab.
		if(isAlive() && allRadio != null && allAdapter != null) {
			onClick(allRadio);
		}
	}
	
	/**
     * 收到用户登录成功的通知时调用
     */
	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		LogUtil.info("userLoginSuccess() ");
		// After login, follow states are fetched for every player already loaded in any tab.
		if (UserSession.isLoggedIn()) {
			refreshAllFocus();
		}
	}
	
	/**
	 * Dispatches on currentTab; each request method reads currentTab again to get its page number.
	 */
	private void loadCurrentTab() {
		if (currentTab == TAB_ALL) {
            requestStarList();
        } else if (currentTab == TAB_SING) {
            requestSingStarList();
        } else if (currentTab == TAB_FX) {
            requestFxStarList();
        }
	}
	
	private void requestStarList() {
		StarListProtocol protocol = new StarListProtocol(activity);
		// Passes 1 as the list kind for the all tab; the page number is read from this tab's
		// counter when the request is sent.
		protocol.requestStarList(1, pageNumbers[currentTab], PAGE_SIZE,
				new StarListCallback() {
            
            @Override
            public void onSuccess(SStarList object) {
            	LogUtil.e(TAG, "getStarList success!");
            	
            	// The reply is applied only if the all tab is still selected; otherwise it is
            	// dropped and the page counter stays as it was.
            	if(currentTab == TAB_ALL) {
            		listView.onRefreshComplete();
	            	
	            	List<StarInfo> lst = object.getStarInfo();
	            	List<FriendInfo> friendLst = convertToItems(lst);
	            	appendStars(friendLst);
	            	
	            	if (UserSession.isLoggedIn()) {
	            		LogUtil.e(TAG, "getAllFocusState!");
	            		// Only this page's players are queried; their states are merged into the
	            		// shared map.
	            		List<Integer> friendIdLst = extractIds(friendLst);
	    				requestFocusStatus(friendIdLst);
	            	}
            	}
            }
            @Override
            public void onFail(int errorCode, String msg,
            		ErrorType type) {
            	LogUtil.e(TAG, "getStarList fail msg:" + msg + " type:" + type);
            	if(currentTab == TAB_ALL) {
            		listView.onRefreshComplete();
            		// An error screen appears only when the tab has nothing to show. If rows are
            		// already shown, a failed refresh or load-more just ends the indicator.
            		if (allAdapter.getCount() == 0) {
            			showNetworkError();
            		}
            	}
            }
            
        });
	}
	
	private void requestSingStarList() {
		StarListProtocol protocol = new StarListProtocol(activity);
		// Same flow as requestStarList, with 2 as the list kind and the sing tab as the guard.
		protocol.requestStarList(2, pageNumbers[currentTab], PAGE_SIZE,
				new StarListCallback() {
            
            @Override
            public void onSuccess(SStarList object) {
                LogUtil.e(TAG, "getSingStarList success!");
                
                if(currentTab == TAB_SING) {
                	listView.onRefreshComplete();
                	List<StarInfo> lst = object.getStarInfo();
                	List<FriendInfo> friendLst = convertToItems(lst);
                	appendStars(friendLst);
                	
                	if (UserSession.isLoggedIn()) {
                		LogUtil.e(TAG, "getAllFocusState!");
                		List<Integer> friendIdLst = extractIds(friendLst);
        				requestFocusStatus(friendIdLst);
                	}
                }
            }
            @Override
            public void onFail(int errorCode, String msg,
            		ErrorType type) {
            	LogUtil.e(TAG, "getSingStarList fail msg:" + msg + " type:" + type);
            	if(currentTab == TAB_SING) {
            		listView.onRefreshComplete();
            		if (singAdapter.getCount() == 0) {
            			showNetworkError();
            		}
            	}
            }
            
        });
	}
	
	private void requestFxStarList() {
		StarListProtocol protocol = new StarListProtocol(activity);
		// Same flow as requestStarList, with 3 as the list kind and the fx tab as the guard.
		protocol.requestStarList(3, pageNumbers[currentTab], PAGE_SIZE,
				new StarListCallback() {
            
            @Override
            public void onSuccess(SStarList object) {
            	LogUtil.e(TAG, "getFxStarList success!");
            	
            	if(currentTab == TAB_FX) {
            		listView.onRefreshComplete();
	            	List<StarInfo> lst = object.getStarInfo();
	            	List<FriendInfo> friendLst = convertToItems(lst);
	            	appendStars(friendLst);
	            	
	            	if (UserSession.isLoggedIn()) {
	            		LogUtil.e(TAG, "getAllFocusState!");
	            		List<Integer> friendIdLst = extractIds(friendLst);
	    				requestFocusStatus(friendIdLst);
	            	}
            	}
            }
            @Override
            public void onFail(int errorCode, String msg,
            		ErrorType type) {
            	LogUtil.e(TAG, "getFxStarList fail msg:" + msg + " type:" + type);
            	if(currentTab == TAB_FX) {
            		listView.onRefreshComplete();
            		if (fxAdapter.getCount() == 0) {
            			showNetworkError();
            		}
            	}
            }
            
        });
	}
	
	private void requestFocusStatus(List<Integer> friendIds) {
        GetBatchFocusStatus protocol = new GetBatchFocusStatus(activity);
        // The reply is merged into focusStates and applied to whichever tab is current when it
        // arrives. A failure leaves both the map and the rows unchanged.
        protocol.fetchBatchFocusStatus(UserSession.getUserId(), friendIds,
                new GetBatchFocusStatus.Callback() {
            
            @Override
            public void onSuccess(SGetBatchFocusStatus object) {
                LogUtil.e(TAG, "getAllFocusState success!");
                List<FocusStatusBase> lst = object.getFocusStatusBase();
                updateFocusStates(lst);
                refreshFocusViews();
            }
            @Override
            public void onFail(int errorCode, String msg,
            		ErrorType type) {
            	LogUtil.e(TAG, "getAllFocusState fail msg:" + msg + " type:" + type);
            }
            
        });
	}
	
	protected void appendStars(List<FriendInfo> starLst) {
    	StarSquareAdapter tmpAdapter = adapters.get(currentTab);
    	
    	// On page 1 the new page replaces the adapter's rows. If both the adapter and the page are
    	// empty, the tab's empty message is shown and the adapter is left untouched. Later pages
    	// are appended.
    	if(pageNumbers[currentTab] == 1) {
    		if (tmpAdapter.getCount() == 0 && ListUtils.isEmpty(starLst)) {
    			if(currentTab == TAB_ALL) {
    				showEmptyDefault();
    			} else if(currentTab == TAB_SING) {
    				showEmptySing();
    			} else if(currentTab == TAB_FX) {
    				showEmptyFx();
    			}
    		} else {
    			tmpAdapter.setItems(starLst);
    		}
    	} else {
    		tmpAdapter.addItems(starLst);
    	}
    	
    	// Example: a 20-row first page moves the counter to 2 and enables load-more. A following
    	// 7-row page moves it to 3 and disables load-more. An empty page leaves the counter
    	// unchanged and also disables load-more.
    	if(starLst.size() > 0) {
    		pageNumbers[currentTab]++;
    	}
    	boolean hasMore = true;
    	if(starLst.size() != 20)
    		hasMore = false;
    	listView.setLoadMoreEnable(hasMore);
    	hasMorePages[currentTab] = hasMore;
	}
	/**
	 * 提取id
	 */
	private List<Integer> extractIds(List<FriendInfo> lst) {
		// Keeps the page's order and any duplicate ids.
		ArrayList<Integer> al = new ArrayList<Integer>();
		for (FriendInfo info:lst) {
			al.add(info.getPlayerId());
		}
		return al;
	}
	
	/**
	 * 把三个tab的数据汇总成一个list并提取id
	 */
	private List<Integer> collectAllIds() {
		// Ids are joined from the all, sing and fx tabs in that order, without removing
		// duplicates, so a player listed in two tabs is sent twice.
		List<FriendInfo> allLst = allAdapter.getItems();
		List<FriendInfo> singLst = singAdapter.getItems();
		List<FriendInfo> fxLst = fxAdapter.getItems();
		ArrayList<Integer> al = new ArrayList<Integer>();
		
		List<FriendInfo> tmpLst = new ArrayList<FriendInfo>();
		tmpLst.addAll(allLst);
		tmpLst.addAll(singLst);
		tmpLst.addAll(fxLst);
		
		for (FriendInfo info:tmpLst) {
			al.add(info.getPlayerId());
		}
		return al;
	}
	
	/**
	 * 刷新所有关注状态
	 */
	private void refreshAllFocus() {
		// Covers players in every tab, not just the visible one, so cached tabs show correct
		// states when switched to.
		List<Integer> lst = collectAllIds();
		requestFocusStatus(lst);
	}
	
	private void updateFocusStates(List<FocusStatusBase> lst) {
		// A null or empty list leaves earlier states in place; for a repeated friend id, the later
		// entry wins.
		if (!ListUtils.isEmpty(lst)) {
			for (FocusStatusBase status:lst) {
				focusStates.put(status.getFriendId(), status.getIsFocus());
			}
		}
	}
	
	private void putFocusState(int friendId, int state) {
		// Records the state returned by a single follow call, replacing any value from a batch
		// reply.
		focusStates.put(friendId, state);
	}
	
	/**
	 * 更新关注状态
	 */
	private void refreshFocusViews() {
		
		// Only the current tab's rows are updated and redrawn; other tabs take the map's values
		// when switchTab shows them again. A player missing from the map is set to 0, so each row
		// reflects only what the map holds.
		if (currentTab == TAB_ALL) {
			List<FriendInfo> lst = allAdapter.getItems();
			if (ListUtils.isNotEmpty(lst)) {
				for (FriendInfo info:lst) {
					if (focusStates.containsKey(info.getPlayerId())) {
						info.setIsFocus(focusStates.get(info.getPlayerId()));
					} else {
						info.setIsFocus(0);
					}
				}
				allAdapter.notifyDataSetChanged();
			}
		} else if (currentTab == TAB_SING) {
			List<FriendInfo> lst = singAdapter.getItems();
			if (ListUtils.isNotEmpty(lst)) {
				for (FriendInfo info:lst) {
					if (focusStates.containsKey(info.getPlayerId())) {
						info.setIsFocus(focusStates.get(info.getPlayerId()));
					} else {
						info.setIsFocus(0);
					}
				}
				singAdapter.notifyDataSetChanged();
			}
		} else if (currentTab == TAB_FX) {
			List<FriendInfo> lst = fxAdapter.getItems();
			if (ListUtils.isNotEmpty(lst)) {
				for (FriendInfo info:lst) {
					if (focusStates.containsKey(info.getPlayerId())) {
						info.setIsFocus(focusStates.get(info.getPlayerId()));
					} else {
						info.setIsFocus(0);
					}
				}
				fxAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 显示加载失败状态
	 */
	private void showNetworkError() {
		// With a connection, the failure is reported as a service error; without one, as missing
		// network.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			emptyLayout.setErrorMessage(getString(R.string.ktv_service_error));
		} else {
			emptyLayout.setErrorMessage(getResources().getString(
					R.string.ktv_no_network));
		}
		emptyLayout.showError();
	}
	/**
	 * 显示空数据状态
	 */
	private void showEmptyDefault() {
		emptyLayout.setEmptyMessage("暂时没有数据");
		emptyLayout.showEmpty();
	}
	private void showEmptySing() {
		emptyLayout.setEmptyDrawable(R.drawable.ktv_no_data_star);
		emptyLayout.setEmptyMessage("一大波明星即将入驻,敬请期待");
		emptyLayout.showEmpty();
	}
	private void showEmptyFx() {
		emptyLayout.setEmptyDrawable(R.drawable.ktv_no_data_star);
		emptyLayout.setEmptyMessage("一大波主播即将入驻,敬请期待");
		emptyLayout.showEmpty();
	}
	
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.e(TAG, "onPullDownToRefresh");
            // Pull-down restarts from page 1, so appendStars replaces the rows instead of
            // appending.
            pageNumbers[currentTab] = 1;
            loadCurrentTab();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.e(TAG, "onPullUpToRefresh");
            // Pull-up requests the counter's current value, which already points past the last
            // non-empty page.
            loadCurrentTab();
        }
    };
    
    private ImageLoader imageLoader;
    
    private void initImageLoader() {
    	// Each view creation builds a new loader with a default head image; onDestroyView closes
    	// it through releaseImageLoader.
    	imageLoader = new ImageLoader(getActivity(), "ktv_star_square_list");
    	configureImageLoader();
    }
    
    private void configureImageLoader() {
    	imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_96);
    }
    
    private void releaseImageLoader() {
        imageLoader.flushCache();
        imageLoader.closeCache();
        imageLoader = null;
    }
    
    private OnScrollListener scrollListener = new ImageScrollListener(imageLoader);
    
    private void retryLoad() {
    	// With no network, no request is sent and the error view shows the no-network message
    	// again.
    	if (!NetworkUtils.isNetworkAvailable(activity)) {
    		showNetworkError();
    	} else {
    		pageNumbers[currentTab] = 1;
    		loadCurrentTab();
    	}
    }
    @Override
	protected void onSkinChanged(int type) {
		super.onSkinChanged(type);
		// initViews creates all three adapters together, so checking one covers the others. Every
		// tab is redrawn so that its cached rows match the new skin.
		if (allAdapter != null) {
			allAdapter.notifyDataSetChanged();
			singAdapter.notifyDataSetChanged();
			fxAdapter.notifyDataSetChanged();
		}
	}
    
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	
        	LogUtil.debug(TAG, "mOnItemClickListener position:" + position);
           // The item comes from the adapter the list view reports; anything that is not a
           // FriendInfo, including null, is ignored.
           Object obj = parent.getAdapter().getItem(position);
           if (obj != null && obj instanceof FriendInfo) {
        	   FriendInfo si = (FriendInfo) obj;
               openZone(si.getPlayerId());
           }
        }
    };
    
    private void openZone(int friendId) {
    	Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", friendId);
        bundle.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, bundle);
    }
    /**
     * 关注/取消关注
     */
    private void onFollowClick(TextView followTV,int friendId, int followState, int position) {
			// When logged out, no follow request is sent. After login, the runnable reloads states
			// for every tab so the button reflects the real state before the next tap.
			if (!UserSession.isLoggedIn()) {
				LoginChecker.startLogin(activity, new Runnable() {
					@Override
					public void run() {
						refreshAllFocus();
					}
				});
			} else {
				// A follow state of 0 sends type 0 (follow); any other value sends type 1
				// (unfollow), which matches the toasts below.
				if (followState == 0) {
					doFollow(followTV, friendId, 0, position);
				} else {
					doFollow(followTV, friendId, 1, position);
				}
			}
	}
    
    private void doFollow(final TextView followTV, final int friendId, final int type, final int position) {
    	// 标记为0表示请求进行中，防止重复点击
    	Object tag = followTV.getTag(R.id.ktv_view_clickable_tag);
		// A missing, non-Integer or non-zero tag lets the request go out. Both callbacks set the
		// tag to 1, so the button accepts taps again once the reply arrives.
		if (tag == null || !(tag instanceof Integer) || ((Integer) tag).intValue() != 0) {
			followTV.setTag(R.id.ktv_view_clickable_tag, 0);
			
			LogUtil.debug(TAG, "focus type is:" + type);
			FocusFriend followProtocol = new FocusFriend(activity);
			followProtocol.focusFriend(friendId, type, new FocusFriend.Callback() {

		           @Override
		           public void onSuccess(SFocus object) {
		        	   followTV.setTag(R.id.ktv_view_clickable_tag, 1);
		        	   // Only result 0 counts as success. The follow value returned by the server
		        	   // is stored, not the requested one, and then the current tab is redrawn.
		        	   if(object != null && object.getResult() == 0) {
		        		   if(type == 1) {
		        			   ToastUtils.showShort(activity, "取消关注成功");
		        		   } else {
		        			   ToastUtils.showShort(activity, "关注成功");
		        		   }
		        		   
		        		   putFocusState(friendId, object.getIsFocus());
		        		   refreshFocusViews();
		        	   } else {
		        		   if(type == 1) {
		        			   ToastUtils.showShort(activity, "取消关注失败");
		        		   } else {
		        			   ToastUtils.showShort(activity, "关注失败");
		        		   }
		        	   }
		           }
		           @Override
		           public void onFail(int errorCode, String msg,
		        		   ErrorType errorType) {
		        	   followTV.setTag(R.id.ktv_view_clickable_tag, 1);
		        	   if(type == 1) {
	        			   // A server message, when present, replaces the default failure text.
	        			   ToastUtils.show(activity, TextUtils.isEmpty(msg)?"取消关注失败":msg);
	        		   } else {
	        			   ToastUtils.show(activity, TextUtils.isEmpty(msg)?"关注失败":msg);
	        		   }
		           }
		    });
		}
    }
	@Override
	public void onFocusClick(TextView followTV, int friendId, int followState,
			int position) {
		// Adapter hook; position is passed along but the follow logic does not use it.
		onFollowClick(followTV, friendId, followState, position);
	}
	private List<FriendInfo> convertToItems(List<StarInfo> lst) {
    	// A null list yields an empty list. Each StarInfo must carry a player, since its fields
    	// are read without a check. Id and name come from the opus fields of StarInfo; all other
    	// fields come from the player.
    	List<FriendInfo> retLst = new ArrayList<FriendInfo>();
    	if(lst != null) {
    		for(StarInfo si:lst) {
           	PlayerBase player = si.getPlayer();
           	FriendInfo info = new FriendInfo();
           	
           	info.setId(si.getOpusId());
			info.setName(si.getOpusName());
	        info.setAuthExplain(player.getAuthExplain());
	        info.setHeadImg(player.getHeadImg());
	        info.setIsFx(player.getIsFx());
	        info.setIsStar(player.getIsStar());
	        info.setNickname(player.getNickname());
	        info.setPlayerId(player.getPlayerId());
           	info.setSex(player.getSex());
           	
           	retLst.add(info);
           }
    	}
    	return retLst;
    }
}

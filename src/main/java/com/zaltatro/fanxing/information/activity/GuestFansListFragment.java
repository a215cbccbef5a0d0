/*
 * Shows a paged list of one user's fans, whose id and fan total come from the fragment arguments,
 * and lets the viewer follow or unfollow each fan from its row. Each load fetches one page through
 * GetGuestFollowListProtocol and passes the returned entries to GuestFollowStatusProtocol. Only
 * that second callback, Status, fills the adapter and reveals the list. loadType, pageIndex and
 * hasMore are shared by both callbacks and decide whether rows are cleared, which page comes next
 * and which error screen appears. Four views (loading, retry, no-data, list) are switched so that
 * one of them is visible at a time.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.information.adapter.GuestFollowListAdapter;
import com.zaltatro.fanxing.information.adapter.GuestFollowListAdapter.OnFollowClickListener;
import com.zaltatro.fanxing.information.protocol.GetGuestFollowListProtocol;
import com.zaltatro.fanxing.information.protocol.GetGuestFollowListProtocol.GetGuestFollowListCallback;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.information.protocol.GuestFollowStatusProtocol;
import com.zaltatro.fanxing.information.protocol.GuestFollowStatusProtocol.Callback;
import com.zaltatro.fanxing.information.protocol.SGetGuestFollowListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowProtocol.FollowCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.List;

public class GuestFansListFragment extends DelegateFragment {
	private long guestId;
	/**
	 * 	粉丝总数
	 */
	private int fansCount;
	private View loadingView;
	private View refreshView;
	private View noDataView;
	private TextView noDataText;
	private ImageViewCompat refreshImage;
	private TextView refreshText;
	private ImageViewCompat noDataImage;
	private PullToRefreshListView listView;
	private GuestFollowListAdapter adapter;
	/**
	 * The 1-based page requested next. It is reset to 1 for normal loads and refreshes, and
	 * advanced only after a page that leaves more fans to fetch.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private boolean hasMore;
	/**
	 * Set before each fetch and read again inside the protocol callbacks to decide clearing,
	 * paging and which error view to show.
	 */
	private ListLoadType loadType = ListLoadType.NORMAL;
	private SkinInverseBtn loginButton;
	/**
	 * Set by showNoNetworkButton. While it is true, taps on the retry view are ignored and only
	 * the retry button reloads.
	 */
	private boolean loading = false;
	private Toast toast;
	private boolean showTitle;
	private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to -1 for both the user id and the fan total.
        guestId = getArguments().getLong("kid", -1);
        fansCount = getArguments().getInt("fansCount", -1);
        // The adapter has to exist before initViews, which attaches the follow listener to it and
        // binds it to the list.
        adapter = new GuestFollowListAdapter(getActivity());
        hasMore = true;
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        initViews(view);
        // initViews must run first, because loadFans drives listView and the state views that
        // initViews looks up.
        reload();
        setListView((AbsListView) listView.getRefreshableView());
    }

    /**
     * Only takes effect when called before the view is created, since initViews reads the flag
     * once.
     */
    public void setShowTitle(boolean showTitle){
    	this.showTitle = showTitle;
    }

    @Override
    public boolean hasMenu() {
    	return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(toast != null){
            toast.cancel();
        }
        if(dialog != null){
            dialog.cancel();
        }
    }

    private void initTitle() {
        String sfollowlist = getString(R.string.followers_title);
        getTitleDelegate().setTitle(sfollowlist);
    }

	private void initViews(View rootView) {
		if(showTitle){
			enableTitleDelegate();
			initTitle();
			getTitleDelegate().setMenuVisible(false);
		}else{
			// With no title, the layout's title bar is hidden entirely.
			rootView.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}
		loadingView = rootView.findViewById(R.id.loading_view);
		refreshView = rootView.findViewById(R.id.refresh_view);
		noDataView = rootView.findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);
		loginButton = (SkinInverseBtn) refreshView.findViewById(R.id.login_bt);
		loginButton.setText("点击重试");
		adapter.setOnFollowClickListener(new OnFollowClickListener() {

			@Override
			public void onFollowClick(final long userId, final int follow,
					final String name) {
				UmsReporter.onEvent(getActivity(), "fx_click_otherinfo_fans_focus");
				// Sends the new follow value for userId on behalf of guestId. In the success
				// toast, a follow value of 1 is treated as follow and any other value as unfollow.
				new FollowProtocol(getActivity()).followUser(guestId, userId,
						follow, new FollowCallback() {

							@Override
							public void onSuccess() {
								FxLog.debug("GuestFansListFragment", "changeFollowStatu success");
								if (follow == 1) {
									ToastUtils
											.show(getActivity(), "谢谢你关注我哦");
								} else {
									ToastUtils.show(getActivity(),
											"你已取消关注" + name);
								}

								// Updates only the first row with a matching userId, so that row
								// shows the new state without refetching the page.
								List<GuestFollowInfo> follows = adapter
										.getItems();
								for(GuestFollowInfo info : follows) {
									if(info.userId == userId) {
										info.isFollow = follow;
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}

							@Override
							public void onError(int code, String name,
									ProtocolError error) {
								FxLog.debug("GuestFansListFragment", "取消关注失败");
								ToastUtils.show(getActivity(), name);
							}
						});
			}
		});
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_view);
		// BOTH enables pull-down refresh and pull-up loading of the next page. The fetch callback
		// narrows it to PULL_FROM_START once the loaded count reaches the fan total.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network, the pull gesture is closed at once and loadType is left
				// unchanged, so no request is made.
				boolean isNetValid = DensityUtil.isNetValid(getActivity());
				if (!isNetValid) {
					listView.onRefreshComplete();
					return ;
				}
				loadType = ListLoadType.REFRESH;
				loadFans();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike pull-down, this path has no network check; an offline failure is handled
				// in the fetch callback.
				loadType = ListLoadType.LOADMORE;
				loadFans();
			}
		});
		listView.setOnLastItemVisibleListener(lastItemListener);
		bindListeners();
	}

	private void bindListeners(){
		refreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(loading) return;
				boolean isNetValid = DensityUtil.isNetValid(getActivity());
				if (isNetValid) {
					reload();
				}

			}
		});
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isNetValid = DensityUtil.isNetValid(getActivity());
				if(isNetValid) {
					reload();
				}
			}
		});
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		refreshText.setText(R.string.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showServiceError() {
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNoData() {
		noDataText.setText(R.string.fans_nodata);
		noDataImage.setImageResource(R.drawable.fx_no_data);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void loadFans() {
		listView.setRefreshing(true);
		// Only a normal load replaces the screen with the loading view. Refresh and load-more keep
		// the list visible under the pull indicator.
		if(loadType == ListLoadType.NORMAL) {
			showLoading();
		}
		// LOADMORE keeps pageIndex as it is, because the previous successful page already advanced
		// it.
		if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
			pageIndex = 1;
		}

		GetGuestFollowListProtocol getFollowListProtocol = new GetGuestFollowListProtocol(getActivity());
		getFollowListProtocol.fetchGuestFollowList(guestId, pageIndex, pageSize, new GetGuestFollowListCallback() {

			@Override
			public void onSuccess(SGetGuestFollowListModel model) {
				listView.onRefreshComplete();
				List<GuestFollowInfo> fansList = model.getGuestFollowsList();
				LogUtil.debug("GuestFansListFragment", "all fans count=" + model.getCount());
				// An empty result on a normal load or refresh shows the no-data view. Under
				// load-more, the result is passed on even when it is empty.
				if((loadType == ListLoadType.LOADMORE) || (fansList != null && fansList.size() > 0)) {
					appendFans(fansList);
					// 非加载更多时列表会被清空，已有条目不计入
					int allFansCount = loadType == ListLoadType.LOADMORE ? adapter.getCount() : 0;
					int currentCount = allFansCount + fansList.size();
					FxLog.debug("GuestFansListFragment", "allFansCount:" + fansCount + ",currentCount：" + currentCount);
					// The stated total is compared, not whether the page was full. Example with
					// fansCount 45 and pages of 20: page 1 gives currentCount 20, so hasMore is
					// true and pageIndex becomes 2. If page 2 arrives with 20 rows already in the
					// adapter, currentCount is 40 and pageIndex becomes 3. Page 3 with 5 rows
					// gives 45, which is not greater, so pull-up is switched off.
					hasMore = model != null && fansCount > currentCount ? true : false ;
					if(hasMore) {
						pageIndex++;
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					showNoData();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage,
					ProtocolError error) {
				LogUtil.debug("GuestFansListFragment", "get fans fail");
				listView.onRefreshComplete();
				// Being offline shows the retry-button screen whatever the load type. Error code
				// 1100008 shows the service screen. Any other error replaces the screen only on a
				// normal load, leaving refreshed or appended rows in place.
				if(!NetworkUtils.isNetworkAvailable(getActivity())){
					showNoNetworkButton();
				} else if(errorCode == 1100008){
					showServiceError();
				} else if(errorCode != 1100008 && loadType == ListLoadType.NORMAL) {
					showNetworkError();
				}
			}
		});
	}

	private void showNoNetworkButton(){
		// Blocks the retry view's own tap handler, leaving loginButton as the way to reload.
		loading = true;
		refreshText.setText(R.string.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing is added to the adapter here. The entries go to GuestFollowStatusProtocol, and the
	 * Status callback adds what it returns.
	 */
	private void appendFans(List<GuestFollowInfo> fansList) {
		GuestFollowStatusProtocol getFollowStatus = new GuestFollowStatusProtocol(getActivity());
		getFollowStatus.requestGuestFollowStatus(fansList, Status);
	}

	/**
	 * Starts over from page 1 with the full-screen loading view. Used on first display and by both
	 * retry controls.
	 */
	private void reload() {
		loadType = ListLoadType.NORMAL;
		loadFans();
	}

	private OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during flings and resumes on any other scroll state, so idle
			// and touch scrolling still load images.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				ImageLoadController.pause();
			}else{
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private OnLastItemVisibleListener lastItemListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Triggers the list's footer refresh only when the network check passes.
			boolean isNetValid = DensityUtil.isNetValid(getActivity());
			if(isNetValid) {
				listView.footerRefreshView();
			}
		}
	};

	private Callback Status = new Callback() {

		@Override
		public void onSuccess(SGetGuestFollowListModel model) {
			// Normal loads and refreshes replace the rows, while load-more appends. Clearing here
			// rather than before the fetch keeps the old rows on screen until the new page
			// arrives.
			if (loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
				adapter.clearItems();
			}
			adapter.appendItems(model.getGuestFollowsList());
			adapter.notifyDataSetChanged();
			showList();
		}

		@Override
		public void onFailure(int errorCode, String errorMessage,
				ProtocolError error) {
			listView.onRefreshComplete();
			if (loadType == ListLoadType.LOADMORE) {
				if (hasMore) {
					// The fetch callback already advanced pageIndex when hasMore was true.
					// Stepping back makes the next pull-up request that same page again, and
					// Mode.BOTH re-enables pull-up.
					pageIndex--;
				}
				listView.setMode(Mode.BOTH);
			}
			// Uses the same error mapping as the fetch failure, but without the offline check.
			if(errorCode == 1100008){
				showServiceError();
			} else if(errorCode != 1100008 && loadType == ListLoadType.NORMAL) {
				showNetworkError();
			}
		}
	};

}

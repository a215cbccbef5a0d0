/*
 * Shows the paged list of users a given uid follows, 20 per page, through FollowListRequest in a
 * pull-to-refresh list backed by FollowAdapter. onViewCreated builds the views and calls reset,
 * which starts a NORMAL load. Pull gestures, the last-item listener and the retry view start
 * REFRESH, LOADMORE or NORMAL loads, and all of these go through loadData. loadType, page and
 * requestSeq are shared with the reply callbacks, so only the newest request's reply changes the
 * screen. Each handled reply ends in a loading, error, no-data or list state, and tapping a row
 * opens that user's page.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.information.adapter.FollowAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.request.FollowListRequest;
import com.zaltatro.fanxing.information.request.FollowListRequest.FollowListCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.proto.show.Fplayer;

import java.util.List;

/**
 * 关注列表
 * 
 */
public class InformationFollowFragment extends DelegateFragment {
	private static final String LOG_TAG = InformationFollowFragment.class.getSimpleName();
	/**
	 * Image loader created in onViewCreated, paused while the list scrolls and released in
	 * onDestroy.
	 */
	private ImageLoader cache;
	/** 加载类型 */
	private ListLoadType loadType = ListLoadType.NORMAL;
	/** 当前页数 */
	private int page = 1;
	/** 每页大小 */
	private int pageSize = 20;
	
	private View loadingView;
	private View refreshView;
	private View noDataView;
	
	private TextView refreshText;
	private ImageView refreshImage;
	
	private TextView noDataText;
	private ImageView noDataImage;
	
	private PullToRefreshListView listView;
	
	private FollowAdapter adapter;
	
	/**
	 * Stays true until a reply returns fewer items than pageSize; it decides whether the end pull
	 * stays enabled.
	 */
	private boolean hasMore;
	/**
	 * Id whose follow list is loaded; read from the "uid" argument, -1 when absent, and also
	 * passed to the user page on row taps.
	 */
	private long uid;
	
	/**
	 * Only read in initViews, so setHasTitle must be called before the view is created to have any
	 * effect.
	 */
	private boolean hasTitle;
	
	/**
	 * Total count from the last accepted reply; onUserInfoChanged compares it with the global
	 * user's follow count.
	 */
	private int totalCount;
	/**
	 * Incremented by each loadData call, and a reply is applied only if its captured number still
	 * equals this. For example, a refresh sent as 3 followed by a load-more sent as 4 makes the
	 * refresh reply return early.
	 */
	private int requestSeq;
	
	private Toast toast;
	private Dialog dialog;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initCache();
		// getArguments() must be non-null here; a missing "uid" key yields -1.
		uid = getArguments().getInt("uid", -1);
		adapter = new FollowAdapter(getActivity(), cache);
		hasMore = true;
		markViewReady();
		
		getTitleBar().setTitleVisible(false);
		
		initViews(view);
		reset();
	}

	
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	

	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(toast != null) {
			toast.cancel();
		}
		if(dialog != null) { 
			dialog.cancel();
		}
		releaseCache();
	}
	
	private void setTitle() {
		String title = getString(R.string.my_following_title);
		getTitleBar().setTitle(title);
	}

	
	private void initViews(View view) {
		if(hasTitle) {
			markViewReady();
			setTitle();
			getTitleBar().setTitleVisible(false);
		} else {
			// Without a title, the layout's own title bar view is taken out of layout (GONE).
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}
		
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);

		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageView) noDataView.findViewById(R.id.fx_common_refresh_img);		
		
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// BOTH enables pulling from start and end; it is narrowed to PULL_FROM_START once a short
		// page arrives and restored when a full page comes back.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fplayer.FansInfo info = (Fplayer.FansInfo) adapter.getItems().get(position);
				if(info != null) {
					PageNavigator.openUserPage(activity, uid, info.getFollowUserId());
				}
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.f<ListView>() {

			// Without a network the spinner is stopped at once and no request is sent. Otherwise
			// the list reloads from page 1, keeping the current items on screen until the reply
			// clears them.
			@Override
			public void a(PullToRefreshBase<ListView> refreshView) {
				//先检测是否有网络，再更新数据
				if(ToastUtil.checkNetwork(getActivity()) == false){
					listView.onRefreshComplete();
					return ;		
				}
				
				loadType = ListLoadType.REFRESH;
				loadData();
			}

			// Requests the page held in page, which the previous full reply advanced; no network
			// check is made here.
			@Override
			public void b(PullToRefreshBase<ListView> refreshView) {
				loadType = ListLoadType.LOADMORE;
				loadData();
			}
		});
		
		// Reaching the last item triggers listView.a() only when the network check passes.
		listView.setOnLastItemVisibleListener(loadMoreListener);
		
		setRetryListener();
	}
	
	private void initCache() {
		cache = new ImageLoader(getActivity(), "informationfollow");
	}
	
	private void releaseCache() {
		cache.pause();
		cache.release();
	}
	
	/**
	 * Full reload: NORMAL shows the loading view, resets page to 1 and clears the items when the
	 * reply arrives.
	 */
	private void reset() {
		loadType = ListLoadType.NORMAL;
		loadData();
	}
	
	private void loadData() {
		// The spinner starts for every load type; every reply that is not dropped as stale stops
		// it via onRefreshComplete.
		listView.setRefreshing(true);
		
		if(loadType == ListLoadType.NORMAL) {
			showLoading();
		}
		
		if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
			// LOADMORE keeps the page advanced by the previous reply; the other types start again
			// from page 1.
			page = 1;
		}
		
		final int seq = ++requestSeq;
		FollowListRequest protocol = new FollowListRequest(getActivity());
		protocol.getFollowList(uid, page, pageSize, new FollowListCallback() {
			
			@Override
			public void onSuccess(Fplayer.SGetFollowList followListInfo) {
				if (seq != requestSeq) {
					return;
				}
				listView.onRefreshComplete();
				
				List<Fplayer.FansInfo> followList = followListInfo.getFansInfoList();
				totalCount = followListInfo.getCount();
				LogUtil.debug(LOG_TAG, "all data count=" + totalCount);
				// A LOADMORE reply is appended even when empty, so an empty last page keeps the
				// list. An empty NORMAL or REFRESH reply switches to the no-data view instead.
				if(loadType == ListLoadType.LOADMORE || followList.size() > 0) {
					if(loadType == ListLoadType.NORMAL || loadType == ListLoadType.REFRESH) {
						adapter.clearItems();
					}
					
					adapter.addAllItems(followList);
					adapter.notifyDataSetChanged();

					// A full page means more may follow. With pageSize 20, a first reply of 20
					// items advances page to 2, while a reply of 13 items ends paging and hides
					// the footer.
					hasMore = followListInfo != null && followList.size() >= pageSize;
					if(hasMore) {
						page ++;
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);  //隐藏页脚
					}
					
					showList();
				} else {
					showNoData();
				}
				
			}
			
			@Override
			public void onError(int code, String msg, ErrorType type) {
				if (seq != requestSeq) {
					return;
				}
				listView.onRefreshComplete();
				
				// code 14: service under maintenance
				if(code == 14) {
					showServiceError();
				} else if(loadType == ListLoadType.NORMAL) {
					// Other errors replace the screen only on a NORMAL load; failed refreshes and
					// load-mores leave the current list visible.
					showNetworkError();
				}
			}
		});
	}
	
	public void onEventMainThread(PhotoGalleyEvent event) {
		// A gallery event whose method is "delete" triggers a full reload.
		if(event != null && !TextUtils.isEmpty(event.method) && "delete".equals(event.method)) {
			reset();
		}
	}
	
	private void setRetryListener() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry does nothing without a network; with one it repeats the full NORMAL load.
				if(ToastUtil.checkNetwork(getActivity()) == false){
					return ;		
				}
				
				reset();
			}
		});
	}
	
	private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		
		@Override
		public void onLastItemVisible() {
			if(ToastUtil.checkNetwork(getActivity()) == false){
				return ;		
			}
			listView.a();
		}
	};
	
	private OnScrollListener scrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused while the list is dragged or flung and resumed once
			// scrolling stops.
			if(scrollState == SCROLL_STATE_IDLE) {
				cache.resume();
			} else {
				cache.pause();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {}
	};
	
	
	/**
	 * Each show method makes exactly one of the four state views visible and hides the other
	 * three.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	private void showNetworkError() {
		refreshText.setText(R.string.network_error_tips);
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
		noDataText.setText(R.string.no_follow_hint);
		noDataImage.setImageResource(R.drawable.fx_no_data_cares);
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

	@Override
	protected void onUserInfoChanged() {
		// Reloads only when the global follow count differs from the count the last accepted reply
		// reported.
		if(GlobalUser.getUserInfo().followCount != totalCount) {
			reset();
		}
	}



}
